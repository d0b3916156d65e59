/*
 * Opens the Mifare profiles screen when selected and shows how many profile slots are active. The
 * count comes from the device's Mifare settings cast to SlotTable.
 */
package app.settings.items;

import android.content.Context;
import android.content.Intent;

import org.fenvinia.acmc.R;
import org.prirarel.ActivityMifareProfiles;

import app.access.api.Device;
import app.device.led.SlotTable;
import app.keyeditor.SettingsActivity.AdapterCallback;
import app.keyeditor.SettingsActivity.DeviceProperty;
import app.util.DeviceLookup;

public final class MifareProfilesItem3 extends DeviceProperty {
    public final Context context;
    public final Device device;

    public MifareProfilesItem3(String title, Context context, Device device) {
        super(title);
        this.context = context;
        this.device = device;
    }

    @Override
    public void onSelect(AdapterCallback callback) {
        // Starts the activity with no extras and no result request. The callback is not used, so
        // nothing here notifies the adapter.
        context.startActivity(new Intent(context, ActivityMifareProfiles.class));
    }

    @Override
    public String getValue() {
        // Zero active slots gives the unused text. Otherwise the count, for example 3, is the
        // format argument of the used text.
        return ((SlotTable) DeviceLookup.getMifareSettings(device)).countActiveSlots() == 0 ? context.getString(R.string.title_mifare_profiles_unused) : context.getString(R.string.title_mifare_profiles_used, ((SlotTable) DeviceLookup.getMifareSettings(device)).countActiveSlots());
    }
}
