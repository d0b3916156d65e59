/*
 * Settings row that shows the device's firmware version, formatted by VersionFormatter from
 * getVersion(). When the row is picked, it closes the hosting activity and returns a result intent
 * that asks MainActivity to run the Bluetooth upgrade action.
 */
package app.settings.items;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.access.api.Device;
import app.keyeditor.VersionFormatter;
import app.keyeditor.SettingsActivity.AdapterCallback;
import app.keyeditor.SettingsActivity.DeviceProperty;

import org.fenvinia.acmc.main_screen.view.MainActivity;

public final class BluetoothUpgradeAltItem extends DeviceProperty {

    public final Activity activity;
    public final Context context;
    public final Device settings;

    public BluetoothUpgradeAltItem(String title,
                                   Device settings,
                                   Activity activity,
                                   Context context) {
        super(title);
        this.settings = settings;
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onSelect(final AdapterCallback callback) {
        // A version of 0 or below leaves the screen open and sends no result, so selecting the row
        // does nothing until a version is known.
        if (settings.getVersion() > 0) {
            // The result is set before finish so that the caller receives the ACTION extra when
            // this activity closes.
            activity.setResult(-1, new Intent(context, MainActivity.class).setFlags(67108864).putExtra("ACTION", "MENU_UPGRADE_BLUETOOTH_ACTION"));
            activity.finish();
        }
    }

    @Override
    public String getValue() {
        return VersionFormatter.formatVersion(context, settings.getVersion());
    }
}
