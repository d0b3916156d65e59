/*
 * Shows the device's serial as a read-only text value in the settings list.
 */
package app.settings.items;

import app.access.api.Device;
import app.keyeditor.SettingsActivity.DeviceProperty;

public final class StatusTextItem extends DeviceProperty {

    public final Device device;

    public StatusTextItem(String title, Device device) {
        super(title);
        this.device = device;
    }

    @Override
    public final String getValue() {
        // The value is the serial object's toString().
        return this.device.getSerial().toString();
    }
}
