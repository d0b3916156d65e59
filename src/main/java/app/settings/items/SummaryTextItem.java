/*
 * Shows the device serial, through its toString, as a read-only row value; it has no onSelect of
 * its own.
 */
package app.settings.items;

import app.access.api.Device;
import app.keyeditor.SettingsActivity.DeviceProperty;

public final class SummaryTextItem extends DeviceProperty {
    public final Device settings;

    public SummaryTextItem(String title, Device settings) {
        super(title);
        this.settings = settings;
    }

    @Override
    public String getValue() {
        return settings.getSerial().toString();
    }

}
