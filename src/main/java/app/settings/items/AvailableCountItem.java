/*
 * Shows the device's free item capacity as a settings row value: getValue subtracts the used item
 * count from the capacity and returns decimal text, so 100 and 37 give "63".
 */
package app.settings.items;

import androidx.annotation.NonNull;

import app.access.api.Device;
import app.keyeditor.SettingsActivity.DeviceProperty;

public final class AvailableCountItem extends DeviceProperty {

	public final Device device;

	public AvailableCountItem(String title, @NonNull Device device) {
		super(title);
		this.device = device;
	}

	@NonNull
	@Override
	public String getValue() {
		return Integer.toString(device.getItems().getCapacity() - device.getItems().getUsedCount());
	}
}
