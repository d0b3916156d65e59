/*
 * Read-only settings row showing the remaining storage space: capacity minus the used count. A
 * capacity of 1000 with 250 used shows "750".
 */
package app.settings.items;

import app.access.api.Device;
import app.keyeditor.SettingsActivity.DeviceProperty;

public final class RemainingCountItem extends DeviceProperty {

    public final Device settings;

    public RemainingCountItem(String title, Device settings) {
        super(title);
        this.settings = settings;
    }

    @Override
    public String getValue() {
        return Integer.toString(settings.getStorage().getCapacity() - settings.getStorage().getUsedCount());
    }
}
