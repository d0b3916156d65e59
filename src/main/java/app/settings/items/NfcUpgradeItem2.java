/*
 * Shows the device version text and, when selected on a device with NFC hardware, ends the current
 * activity with an OK result. That result asks MainActivity for the upgrade menu action. The
 * adapter callback is not used.
 */
package app.settings.items;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;

import org.fenvinia.acmc.main_screen.view.MainActivity;

import app.access.api.Device;
import app.keyeditor.SettingsActivity.AdapterCallback;
import app.keyeditor.SettingsActivity.DeviceProperty;
import app.keyeditor.VersionFormatter;

public final class NfcUpgradeItem2 extends DeviceProperty {

    public final Context context;
    public final Activity activity;
    public final Device device;

    public NfcUpgradeItem2(String title, Context context, Activity activity, Device device) {
        super(title);
        this.context = context;
        this.activity = activity;
        this.device = device;
    }

    @Override
    public void onSelect(AdapterCallback object) {
        // getDefaultAdapter returns null when the phone has no NFC; selection then does nothing
        // and shows no message.
        NfcAdapter defaultAdapter = NfcAdapter.getDefaultAdapter(context);
        if (defaultAdapter == null) {
            return;
        }

        // The result is set before finish so the starting activity receives the intent and its
        // ACTION extra.
        activity.setResult(Activity.RESULT_OK, new Intent(context, MainActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra("ACTION", "MENU_UPGRADE_ACTION"));
        activity.finish();
    }

    @Override
    public String getValue() {
        return VersionFormatter.formatVersion(context, device.getStatusCode());
    }
}
