/*
 * Opens the Mifare properties screen for the second profile and shows that profile's security mode
 * as the row value. The row is enabled only when Mifare is among the config's credential
 * technologies.
 */
package app.settings.items;

import android.content.Context;
import android.content.Intent;

import app.access.api.Device;
import app.access.api.ReaderDevice.CredentialType;
import app.access.api.ReaderDevice.Profile;
import app.device.led.SlotTable;
import app.keyeditor.SettingsActivity.AdapterCallback;
import app.keyeditor.SettingsActivity.DeviceProperty;
import app.util.DeviceLookup;

import org.prirarel.ActivityPropertiesMifare;

public final class MifarePropertiesItem extends DeviceProperty {
    public final Context context;
    public final Device device;

    public MifarePropertiesItem(String title, Context context, Device device) {
        super(title);
        this.context = context;
        this.device = device;
    }

    @Override
    public void onSelect(AdapterCallback callback) {
        // The extras ask the screen to open with Issuer set to true and Profile set to PROFILE_2.
        // The enum goes into the intent as a Serializable extra.
        context.startActivity(new Intent(context, ActivityPropertiesMifare.class).putExtra("Issuer", true).putExtra("Profile", Profile.PROFILE_2));
    }

    @Override
    public String getValue() {
        // index 1 holds the second profile
        return ActivityPropertiesMifare.getSecurityTitle(context, ((SlotTable) DeviceLookup.getMifareSettings(device)).slots[1].getMode());
    }

    @Override
    public boolean isEnabled() {
        return device.getConfig().getTechnologies().contains(CredentialType.MIFARE);
    }
}
