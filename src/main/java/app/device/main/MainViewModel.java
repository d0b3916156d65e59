package app.device.main;

import app.access.api.Device;

/**
 * What the device screen and its menu ask of the view model. The menu's names are other names of
 * the members above them, where one does the job.
 */
public interface MainViewModel {
    void cancelOperation();

    void clearStatus();

    void showCancelled();

    void showPaused();

    void beginRead();

    void notifyDemandCount();

    void loadFileList();

    void saveDeviceData();

    void setCounter(int index);

    int countPendingDemands(Device device);

    void decrementCounter();

    void incrementCounter();

    void exportDevice();

    void exportLog();

    void disconnectDevice();

    void requestMasterCards();

    void refreshFiles();

    void stopDemand();

    /** Writes the edited config to the device. */
    void apply();

    /** Lists the firmware files for an upgrade. */
    void upgrade();

    /** Opens the access log. */
    void openLog();

    /** Opens the device settings. */
    default void openSettings() { showCancelled(); }

    /** Opens the access list. */
    default void openAccess() { clearStatus(); }

    /** Opens the access list with the queued requests. */
    default void clearRequestQueue() { notifyDemandCount(); }

    default int getRequestQueueSize(Device device) { return countPendingDemands(device); }

    /** The next menu page (the template and "more" entries). */
    default void openTemplates() { incrementCounter(); }

    default void goBack() { decrementCounter(); }

    default void showMenuPage(int index) { setCounter(index); }

    default void save() { saveDeviceData(); }

    /** The saved device files, to restore one. */
    default void restore() { exportDevice(); }

    /** The saved device files, to delete or share. */
    default void manageTemplates() { exportLog(); }
}
