/*
 * Shows how many Mifare profile slots of a device are active. When selected, it opens
 * ActivityMifareProfiles.
 */
package app.settings.items;

import android.content.Context;
import android.content.Intent;

import app.access.api.Device;
import app.keyeditor.SettingsActivity;
import app.util.DeviceLookup;

import org.fenvinia.acmc.R;
import org.prirarel.ActivityMifareProfiles;
import app.device.led.SlotTable;

public final class MifareProfilesItem4 extends SettingsActivity.DeviceProperty {
    public final Context context;
    public final Device device;

    public MifareProfilesItem4(String title, Context context, Device device) {
        super(title);
        this.context = context;
        this.device = device;
    }

    @Override
    public void onSelect(SettingsActivity.AdapterCallback callback) {
        // The intent carries no extras, so the device is not handed to the opened activity through
        // it.
        context.startActivity(new Intent(context, ActivityMifareProfiles.class));
    }

    @Override
    public String getValue() {
        // The profiles object must be a SlotTable or the cast throws. With 3 active slots the used
        // string is formatted with 3; with 0 the unused string is shown.
        return (((SlotTable) DeviceLookup.getMifareProfiles(device)).countActiveSlots() == 0)
                ? context.getString(R.string.title_mifare_profiles_unused)
                : context.getString(R.string.title_mifare_profiles_used,
                        ((SlotTable) DeviceLookup.getMifareProfiles(device)).countActiveSlots());
    }
}
