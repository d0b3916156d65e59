/*
 * Shows a device's formatted version number as a settings row. When selected, it ends the current
 * activity with a result that asks its caller to start a Bluetooth upgrade.
 */
package app.settings.items;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.access.api.Device;
import app.keyeditor.SettingsActivity;
import app.keyeditor.VersionFormatter;

import org.fenvinia.acmc.main_screen.view.MainActivity;

public final class BluetoothUpgradeItem3 extends SettingsActivity.DeviceProperty {
    public final Device device;
    public final Activity activity;
    public final Context context;

    public BluetoothUpgradeItem3(String title, Device device, Activity activity, Context context) {
        super(title);
        this.device = device;
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onSelect(SettingsActivity.AdapterCallback callback) {
        // A version of zero or below makes selection do nothing, so no upgrade is requested for a
        // device without a positive version.
        if (device.getVersion() > 0) {
            activity.setResult(Activity.RESULT_OK,
                    new Intent(context, MainActivity.class)
                            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .putExtra("ACTION", "MENU_UPGRADE_BLUETOOTH_ACTION"));
            // finish() after setResult() hands the intent, with RESULT_OK, to the activity that
            // started this one, if that activity asked for a result.
            activity.finish();
        }
    }

    @Override
    public String getValue() {
        return VersionFormatter.formatVersion(context, device.getVersion());
    }
}
