/*
 * Shows a read-only settings row whose value is the device's serial, converted with toString();
 * getSerial() must not return null.
 */
package app.settings.items;

import app.access.api.Device;
import app.keyeditor.SettingsActivity;

public final class InfoItem2 extends SettingsActivity.DeviceProperty {
    public final Device device;

    public InfoItem2(String title, Device device) {
        super(title);
        this.device = device;
    }

    @Override
    public String getValue() {
        return device.getSerial().toString();
    }
}
