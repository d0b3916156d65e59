/*
 * Displays the device's status code as a formatted version. Selecting the row closes the current
 * activity, returning a result whose ACTION extra requests an upgrade.
 */
package app.settings.items;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.access.api.Device;
import app.keyeditor.SettingsActivity;
import app.keyeditor.VersionFormatter;

import org.fenvinia.acmc.main_screen.view.MainActivity;

public final class UpgradeScreenItem extends SettingsActivity.DeviceProperty {
    public final Activity activity;
    public final Context context;
    public final Device device;

    public UpgradeScreenItem(String title, Activity activity, Context context, Device device) {
        super(title);
        this.activity = activity;
        this.context = context;
        this.device = device;
    }

    @Override
    public void onSelect(SettingsActivity.AdapterCallback callback) {
        // No condition guards this path: each selection sets RESULT_OK with MENU_UPGRADE_ACTION
        // before finish(), so the caller receives the request.
        activity.setResult(Activity.RESULT_OK,
                new Intent(context, MainActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .putExtra("ACTION", "MENU_UPGRADE_ACTION"));
        activity.finish();
    }

    @Override
    public String getValue() {
        // The value is recomputed from getStatusCode() on each call, so a redraw shows the
        // device's current code.
        return VersionFormatter.formatVersion(context, device.getStatusCode());
    }
}
