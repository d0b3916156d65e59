/*
 * Read-only row whose value is the device serial as text. Selection is left to DeviceProperty,
 * since onSelect is not overridden.
 */
package app.settings.items;

import app.access.api.Device;
import app.keyeditor.SettingsActivity.DeviceProperty;

public final class DeviceStatusItem extends DeviceProperty {

    public final Device device;

    public DeviceStatusItem(String title, Device device) {
        super(title);
        this.device = device;
    }

    @Override
    public String getValue() {
        return device.getSerial().toString();
    }
}
