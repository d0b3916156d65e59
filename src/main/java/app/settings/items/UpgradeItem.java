/*
 * Turns selection into a request for the upgrade flow and shows the device's version. It hands an
 * intent carrying the upgrade action back as the activity result, then finishes the activity. The
 * result goes to whichever activity started this one for a result.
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

public final class UpgradeItem extends DeviceProperty {
    public final Activity activity;
    public final Context context;
    public final Device device;

    public UpgradeItem(String title, Activity activity, Context context, Device device) {
        super(title);
        this.activity = activity;
        this.context = context;
        this.device = device;
    }

    @Override
    public void onSelect(AdapterCallback callback) {
        // The result is set before finish so it is delivered with the finishing activity. The
        // ACTION extra names the menu action, and CLEAR_TOP is set on the returned intent rather
        // than used to start anything here.
        activity.setResult(Activity.RESULT_OK, new Intent(context, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("ACTION", "MENU_UPGRADE_ACTION"));
        activity.finish();
    }

    @Override
    public String getValue() {
        // The device status code and the context go to VersionFormatter to produce the version
        // text.
        return VersionFormatter.formatVersion(context, device.getStatusCode());
    }
}
