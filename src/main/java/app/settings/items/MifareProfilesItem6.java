/*
 * Settings row that opens ActivityMifareProfiles when selected and shows how many profile slots
 * are active. getValue casts the table from DeviceLookup.getProfileTable to SlotTable. It shows an
 * unused string for zero active slots, or a used string formatted with the count.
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

public final class MifareProfilesItem6 extends DeviceProperty {

    public final Context context;
    public final Device settings;

    public MifareProfilesItem6(String title,
                               Context context,
                               Device settings) {
        super(title);
        this.context = context;
        this.settings = settings;
    }

    @Override
    public void onSelect(final AdapterCallback callback) {
        context.startActivity(new Intent(context, ActivityMifareProfiles.class));
    }

    @Override
    public String getValue() {
        // countActiveSlots runs twice: once for the zero test and again as the format argument for
        // title_mifare_profiles_used.
        return ((SlotTable) DeviceLookup.getProfileTable(settings)).countActiveSlots() == 0 ?
                context.getString(R.string.title_mifare_profiles_unused) :
                context.getString(R.string.title_mifare_profiles_used, ((SlotTable) DeviceLookup.getProfileTable(settings)).countActiveSlots());
    }
}
