/*
 * Settings row that opens the profile screen as its own activity and summarises how many slots in
 * the device's slot table are active. Selecting it does not use the adapter, so the summary only
 * changes when the list next redraws.
 */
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

public final class MifareProfilesItem extends DeviceProperty {
    public final Device app;
    public final Context context;

    public MifareProfilesItem(String str, Context context, Device device) {
        super(str);
        this.context = context;
        this.app = device;
    }

    @Override // app.keyeditor.DeviceProperty
    public void onSelect(AdapterCallback adapter) {
        // A new Intent is started each time; no result is returned to this row.
        this.context.startActivity(new Intent(this.context, ActivityMifareProfiles.class));
    }

    @Override // app.keyeditor.DeviceProperty
    public String getValue() {
        // Zero active slots gives the unused string. Otherwise the count is taken again and passed
        // as the format argument, e.g. 3 active slots fills title_mifare_profiles_used with 3.
        if (((SlotTable) DeviceLookup.getSlotTable(this.app)).countActiveSlots() == 0) {
            return this.context.getString(R.string.title_mifare_profiles_unused);
        }
        return this.context.getString(R.string.title_mifare_profiles_used, Integer.valueOf(((SlotTable) DeviceLookup.getSlotTable(this.app)).countActiveSlots()));
    }
}
