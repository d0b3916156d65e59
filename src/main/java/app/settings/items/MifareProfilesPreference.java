/*
 * A settings row that opens the MIFARE profiles screen and shows how many card slots are active.
 */
package app.settings.items;

import android.content.Context;
import android.content.Intent;

import org.fenvinia.acmc.R;
import org.prirarel.ActivityMifareProfiles;

import app.access.api.Device;
import app.keyeditor.SettingsActivity.AdapterCallback;
import app.keyeditor.SettingsActivity.Property;
import app.util.DeviceLookup;

public final class MifareProfilesPreference extends Property {

    public final Context context;
    public final Device manager;

    public MifareProfilesPreference(String title, Context context, Device manager) {
        super(title);

        this.context = context;
        this.manager = manager;
    }

    @Override
    public void onSelect(final AdapterCallback adapter) {
        context.startActivity(new Intent(context, ActivityMifareProfiles.class));
    }

    @Override
    public String getValue() {
        // Zero active slots shows the unused text. Any other count is formatted into the used
        // text, so 3 active slots pass the argument 3. countActiveSlots is called a second time to
        // get that argument.
        return DeviceLookup.getCardSettings(manager).countActiveSlots() == 0 ?
                context.getString(R.string.title_mifare_profiles_unused) :
                context.getString(R.string.title_mifare_profiles_used, DeviceLookup.getCardSettings(manager).countActiveSlots());
    }

}
