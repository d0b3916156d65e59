/*
 * Shows the device version text and, when selected, ends the current activity with an OK result.
 * That result carries an intent for MainActivity with the upgrade menu action. The adapter
 * callback is not used because no setting changes here.
 */
package app.settings.items;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.fenvinia.acmc.main_screen.view.MainActivity;

import app.access.api.Device;
import app.keyeditor.SettingsActivity.AdapterCallback;
import app.keyeditor.SettingsActivity.DeviceProperty;
import app.keyeditor.VersionFormatter;

public final class NfcUpgradeActivityItem extends DeviceProperty {

    public final Activity activity;
    public final Context context;
    public final Device device;

    public NfcUpgradeActivityItem(String title, Activity activity, Context context, Device device) {
        super(title);
        this.activity = activity;
        this.context = context;
        this.device = device;
    }

    @Override
    public void onSelect(AdapterCallback object) {
        // setResult must come before finish for the caller to receive it. The ACTION extra is what
        // tells the receiving screen which action to run.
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
