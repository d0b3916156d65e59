/*
 * Settings row that shows a version string built by VersionFormatter from the device's status
 * code. When selected, it always closes the hosting activity with a result intent that asks
 * MainActivity for the general upgrade action.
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

public final class UpgradeMenuItem2 extends DeviceProperty {

    public final Context context;
    public final Activity activity;
    public final Device settings;

    public UpgradeMenuItem2(String title,
                            Activity activity,
                            Context context,
                            Device settings) {
        super(title);
        this.activity = activity;
        this.context = context;
        this.settings = settings;
    }

    @Override
    public void onSelect(final AdapterCallback callback) {
        // Unlike the Bluetooth upgrade rows, there is no version check here. The result is set
        // before finish so that the caller receives the ACTION extra.
        activity.setResult(-1, new Intent(context, MainActivity.class).setFlags(67108864).putExtra("ACTION", "MENU_UPGRADE_ACTION"));
        activity.finish();
    }

    @Override
    public String getValue() {
        return VersionFormatter.formatVersion(context, settings.getStatusCode());
    }
}
