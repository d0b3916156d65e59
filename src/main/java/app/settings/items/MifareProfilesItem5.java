/*
 * Summarises MIFARE profile use in the slot table and opens the ActivityMifareProfiles screen when
 * selected, leaving the callback unused. getValue shows title_mifare_profiles_unused when no slot
 * is active. Otherwise it shows title_mifare_profiles_used with the active count as its format
 * argument, so 2 active slots pass 2.
 */
package app.settings.items;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import app.access.api.Device;
import app.device.led.SlotTable;
import app.keyeditor.SettingsActivity.AdapterCallback;
import app.keyeditor.SettingsActivity.DeviceProperty;
import app.util.DeviceLookup;

import org.fenvinia.acmc.R;
import org.prirarel.ActivityMifareProfiles;

public final class MifareProfilesItem5 extends DeviceProperty {

	public final Context context;
	public final Device device;

	public MifareProfilesItem5(String title, @NonNull Context context, @NonNull Device device) {
		super(title);
		this.context = context;
		this.device = device;
	}

	@Override
	public void onSelect(@NonNull AdapterCallback callback) {
		context.startActivity(new Intent(context, ActivityMifareProfiles.class));
	}

	@NonNull
	@Override
	public String getValue() {
		// countActiveSlots is called twice, once for the test and once for the text.
		return ((SlotTable) DeviceLookup.getSlotTable(device)).countActiveSlots() == 0 ? context.getString(R.string.title_mifare_profiles_unused) :
				context.getString(R.string.title_mifare_profiles_used, ((SlotTable) DeviceLookup.getSlotTable(device)).countActiveSlots());
	}
}
