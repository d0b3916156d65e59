package app.bluetooth.profile;

import app.device.task.ProfileRequests;

/**
 * Reads the settings of the profile readers (models 9 to 18 and 22 to 25) into an ExtendedConfig:
 * the ProfileRequests exchange under the name MainViewModelImpl uses for these models.
 */
public class ConfigQuery extends ProfileRequests {

    /** ProfileRequests.Callback as DeviceController.BaseResultCallback implements it. */
    public interface Listener extends ProfileRequests.Callback {
    }

    public ConfigQuery(Listener listener, boolean requiresAuth, String pin) {
        super(listener, requiresAuth, pin);
    }
}
