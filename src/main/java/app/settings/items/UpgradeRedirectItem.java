/*
 * Turns a tap into a request for the calling screen to start the upgrade action. getValue shows
 * the device's status code formatted by VersionFormatter.
 */
package app.settings.items;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.fenvinia.acmc.main_screen.view.MainActivity;

import app.access.api.Device;
import app.keyeditor.VersionFormatter;
import app.keyeditor.SettingsActivity.AdapterCallback;
import app.keyeditor.SettingsActivity.DeviceProperty;

public final class UpgradeRedirectItem extends DeviceProperty {

    public final Activity activity;
    public final Context context;
    public final Device device;

    public UpgradeRedirectItem(String title, Activity activity, Context context, Device device) {
        super(title);
        this.activity = activity;
        this.context = context;
        this.device = device;
    }

    @Override
    public final void onSelect(AdapterCallback adapter) {
        // The result Intent targets MainActivity and carries an ACTION extra for the receiving
        // screen to read. finish() then closes this screen and delivers the result.
        this.activity.setResult(-1, new Intent(this.context, MainActivity.class).
                setFlags(67108864).
                putExtra("ACTION", "MENU_UPGRADE_ACTION"));
        this.activity.finish();
    }

    @Override
    public final String getValue() {
        // The value is the status code passed through VersionFormatter.formatVersion together with
        // the context.
        return VersionFormatter.formatVersion(context, this.device.getStatusCode());
    }
}
