/*
 * Row that, on a device with NFC hardware, closes the settings screen and hands back an upgrade
 * request; its value is the device status code formatted by VersionFormatter. The request travels
 * as the RESULT_OK intent with an ACTION extra, so the activity that started this one for a result
 * must read that extra to act on it.
 */
package app.settings.items;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;

import androidx.annotation.NonNull;

import app.access.api.Device;
import app.keyeditor.SettingsActivity;
import app.keyeditor.VersionFormatter;

import org.fenvinia.acmc.main_screen.view.MainActivity;

public final class NfcUpgradeItem extends SettingsActivity.DeviceProperty {
    public final Device settings;
    public final Context context;
    public final Activity activity;

    public NfcUpgradeItem(@NonNull String title,
                                    @NonNull Context context,
                                    @NonNull Activity activity,
                                    @NonNull Device settings) {
        super(title);
        this.context = context;
        this.activity = activity;
        this.settings = settings;
    }

    @Override
    public void onSelect(@NonNull SettingsActivity.AdapterCallback adapter) {
        // getDefaultAdapter returns null when the device has no NFC, and the tap then does
        // nothing.
        NfcAdapter mAdapter = NfcAdapter.getDefaultAdapter(context);
        if(mAdapter== null)
            return;

        activity.setResult(Activity.RESULT_OK, new Intent(context, MainActivity.class).
                setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).
                putExtra("ACTION", "MENU_UPGRADE_ACTION"));
        activity.finish();
    }

    @NonNull
    @Override
    public String getValue() {
        return VersionFormatter.formatVersion(context, settings.getStatusCode());
    }
}
