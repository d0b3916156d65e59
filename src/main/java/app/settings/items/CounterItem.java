package app.settings.items;

import app.access.api.Device;
import app.keyeditor.SettingsActivity;

public final class CounterItem extends SettingsActivity.DeviceProperty {
    public final Device device;

    public CounterItem(String title, Device device) {
        super(title);
        this.device = device;
    }

    /**
     * The count is read again on every call, so refreshing the list shows the current number.
     */
    @Override
    public String getValue() {
        // The capacity (getRelay): a DSP's list counts no entries of its own.
        return Integer.toString(this.device.getItems().getCapacity());
    }
}
