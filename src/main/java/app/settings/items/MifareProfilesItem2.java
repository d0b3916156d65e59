/*
 * Settings row that opens the Mifare profiles activity when selected and shows how many slots in
 * the device's slot table are active.
 */
package app.settings.items;

import android.content.Context;
import android.content.Intent;

import org.fenvinia.acmc.R;
import org.prirarel.ActivityMifareProfiles;

import app.access.api.Device;
import app.device.led.SlotTable;
import app.keyeditor.SettingsActivity;
import app.util.DeviceLookup;

public final class MifareProfilesItem2 extends SettingsActivity.DeviceProperty {
    public final Context context;
    public final Device device;

    public MifareProfilesItem2(String title, Context context, Device device) {
        super(title);
        this.context = context;
        this.device = device;
    }

    @Override
    public void onSelect(SettingsActivity.AdapterCallback callback) {
        Context context = this.context;
        context.startActivity(new Intent(context, ActivityMifareProfiles.class));
    }

    @Override
    public String getValue() {
        // Zero active slots shows the unused string. Any other count, say 3, becomes the argument
        // of the used string, so the slot table is looked up and counted twice.
        return ((SlotTable) DeviceLookup.slotTable(this.device)).countActiveSlots() == 0 ? this.context.getString(R.string.title_mifare_profiles_unused) : this.context.getString(R.string.title_mifare_profiles_used, new Object[]{Integer.valueOf(((SlotTable) DeviceLookup.slotTable(this.device)).countActiveSlots())});
    }
}
