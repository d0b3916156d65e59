package app.settings.items;

import app.access.api.Device;
import app.keyeditor.SettingsActivity;

public final class CountItem extends SettingsActivity.DeviceProperty {
    public final Device device;

    public CountItem(String title, Device device) {
        super(title);
        this.device = device;
    }

    @Override
    public String getValue() {
        // Shown as a plain decimal count. Zero gets no special text.
        // The capacity (getRelay): a DSR's list counts no entries of its own.
        return Integer.toString(device.getItems().getCapacity());
    }
}
