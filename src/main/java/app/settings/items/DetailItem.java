/*
 * A read-only property row whose value is the device serial converted to text with toString; only
 * getValue is overridden.
 */
package app.settings.items;

import app.access.api.Device;
import app.keyeditor.SettingsActivity.DeviceProperty;

public final class DetailItem extends DeviceProperty {
    public final Device device;

    public DetailItem(String title, Device device) {
        super(title);
        this.device = device;
    }

    @Override
    public String getValue() {
        return device.getSerial().toString();
    }
}
