/*
 * Settings row that shows the device's version through VersionFormatter and, when selected, hands
 * an upgrade request back to the activity that started the settings screen.
 */
package app.settings.items;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.fenvinia.acmc.main_screen.view.MainActivity;

import app.access.api.Device;
import app.keyeditor.SettingsActivity;
import app.keyeditor.VersionFormatter;

public final class BluetoothUpgradeItem2 extends SettingsActivity.DeviceProperty {
    public final Activity activity;
    public final Context context;
    public final Device device;

    public BluetoothUpgradeItem2(String title, Device device, Activity activity, Context context) {
        super(title);
        this.device = device;
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onSelect(SettingsActivity.AdapterCallback callback) {
        // A version of zero or less makes selection do nothing. Otherwise the result intent
        // carries the MENU_UPGRADE_BLUETOOTH_ACTION extra, and the activity finishes so that the
        // result is delivered.
        if (this.device.getVersion() > 0) {
            this.activity.setResult(-1, new Intent(this.context, MainActivity.class).setFlags(67108864).putExtra("ACTION", "MENU_UPGRADE_BLUETOOTH_ACTION"));
            this.activity.finish();
        }
    }

    @Override
    public String getValue() {
        return VersionFormatter.formatVersion(this.context, this.device.getVersion());
    }
}
