/*
 * Represents the first MIFARE profile as a settings row. Selecting it opens
 * ActivityPropertiesMifare with extras Issuer true and Profile PROFILE_1; the callback is unused,
 * so no refresh happens here. getValue names the security mode of slot 0 via getSecurityTitle. The
 * row is enabled only when the configured technologies include MIFARE.
 */
package app.settings.items;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import app.access.api.Device;
import app.access.api.ReaderDevice.Profile;
import app.access.api.ReaderDevice.CredentialType;
import app.device.led.SlotTable;
import app.keyeditor.SettingsActivity.AdapterCallback;
import app.keyeditor.SettingsActivity.DeviceProperty;
import app.util.DeviceLookup;
import org.prirarel.ActivityPropertiesMifare;

public final class MifareProfile1Item extends DeviceProperty {

	public final Context context;
	public final Device device;

	public MifareProfile1Item(@NonNull String title, @NonNull Context context, @NonNull Device device) {
		super(title);
		this.context = context;
		this.device = device;
	}

	@Override
	public void onSelect(@NonNull AdapterCallback callback) {
		context.startActivity(new Intent(context, ActivityPropertiesMifare.class).putExtra("Issuer", true).putExtra("Profile", Profile.PROFILE_1));
	}

	@NonNull
	@Override
	public String getValue() {
		// The cast requires DeviceLookup.getSlotTable to return a SlotTable with at least one
		// slot.
		return ActivityPropertiesMifare.getSecurityTitle(context, ((SlotTable) DeviceLookup.getSlotTable(device)).slots[0].getMode());
	}

	@Override
	public boolean isEnabled() {
		return device.getConfig().getTechnologies().contains(CredentialType.MIFARE);
	}
}
