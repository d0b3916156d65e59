package app.settings.items;

import android.content.Context;
import android.content.Intent;

import app.access.api.Device;
import app.device.led.SlotTable;
import app.keyeditor.SettingsActivity.AdapterCallback;
import app.keyeditor.SettingsActivity.DeviceProperty;
import app.util.DeviceLookup;

import org.fenvinia.acmc.R;
import org.prirarel.ActivityMifareProfiles;

/**
 * Opens the profile list screen. The summary shows how many profiles are in use.
 */
public final class MifareProfilesPreference2 extends DeviceProperty {
    public final Device device;
    public final Context context;

    public MifareProfilesPreference2(String title, Context context, Device device2) {
        super(title);
        this.context = context;
        this.device = device2;
    }

    @Override
    public void onSelect(AdapterCallback callback) {
        // The callback is not used, so this class does not refresh the list when that screen
        // returns.
        this.context.startActivity(new Intent(this.context, ActivityMifareProfiles.class));
    }

    @Override
    public String getSummary() {
        // With zero used profiles, the unused text is shown instead of a count of 0.
        if (((SlotTable) DeviceLookup.con(this.device)).countActiveSlots() == 0) {
            return this.context.getString(R.string.title_mifare_profiles_unused);
        }
        return this.context.getString(R.string.title_mifare_profiles_used, new Object[]{Integer.valueOf(((SlotTable) DeviceLookup.con(this.device)).countActiveSlots())});
    }
}
