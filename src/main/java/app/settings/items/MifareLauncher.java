/*
 * A settings row that opens the MIFARE properties screen instead of a dialog. It is enabled only
 * when the device's technologies include MIFARE, and its value is the security title for the mode
 * of slot 0.
 */
package app.settings.items;

import android.content.Context;
import android.content.Intent;

import org.prirarel.ActivityPropertiesMifare;

import app.access.api.Device;
import app.access.api.ReaderDevice.CredentialType;
import app.access.api.ReaderDevice.Profile;
import app.device.led.SlotTable;
import app.keyeditor.SettingsActivity.AdapterCallback;
import app.keyeditor.SettingsActivity.DeviceProperty;
import app.util.DeviceLookup;

public final class MifareLauncher extends DeviceProperty {
    public final Device session;
    public final Context context;

    public MifareLauncher(String title,
                          Context context,
                          Device session) {
        super(title);
        this.context = context;
        this.session = session;
    }

    @Override
    public void onSelect(final AdapterCallback callback) {
        // Passes Issuer true and PROFILE_1 as extras; the callback is not used, so nothing here
        // refreshes the row when that screen returns.
        context.startActivity(
                new Intent(context, ActivityPropertiesMifare.class)
                        .putExtra("Issuer", true)
                        .putExtra("Profile", Profile.PROFILE_1));
    }

    @Override
    public String getValue() {
        // Only slot 0 is read, after casting the DeviceLookup result to SlotTable.
        return ActivityPropertiesMifare.getSecurityTitle(
                context,
                ((SlotTable) DeviceLookup.getSlots(session)).slots[0].getMode());
    }

    @Override
    public boolean isEnabled() {
        return session.getConfig().getTechnologies().contains(CredentialType.MIFARE);
    }
}
