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
        return Integer.toString(this.device.getItems().getCount());
    }
}
