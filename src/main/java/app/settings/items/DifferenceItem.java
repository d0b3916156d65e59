/*
 * Shows how many more items the device can hold: the item store's capacity minus its current
 * count, as decimal text.
 */
package app.settings.items;

import app.access.api.Device;
import app.keyeditor.SettingsActivity.DeviceProperty;

public final class DifferenceItem extends DeviceProperty {
    public final Device device;

    public DifferenceItem(String title, Device device) {
        super(title);
        this.device = device;
    }

    @Override
    public String getValue() {
        // For example, capacity 100 and count 37 give "63". Nothing clamps the result, so a count
        // above capacity shows a negative number.
        return Integer.toString(device.getItems().getCapacity() - device.getItems().getCount());
    }
}
