/*
 * Shows the device's serial as a text value and does not override onSelect.
 */
package app.settings.items;

import app.access.api.Device;
import app.keyeditor.SettingsActivity.DeviceProperty;

public final class StatusTextItem2 extends DeviceProperty {

    public final Device device;

    public StatusTextItem2(String title, Device device) {
        super(title);
        this.device = device;
    }

    @Override
    public final String getValue() {
        // The displayed text is the serial's toString().
        return this.device.getSerial().toString();
    }
}
