/*
 * Shows the version text that VersionFormatter builds from the device status code. When selected,
 * it closes the current activity, returning RESULT_OK with an intent that asks MainActivity to run
 * its upgrade menu action. The activity field gets the result and is finished; the context field
 * builds the intent and formats the version.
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

public final class UpgradeLinkItem extends DeviceProperty {
    public final Activity activity;
    public final Context context;
    public final Device settings;

    public UpgradeLinkItem(String title, Activity activity, Context context, Device settings) {
        super(title);
        this.activity = activity;
        this.context = context;
        this.settings = settings;
    }

    @Override
    public void onSelect(AdapterCallback adapter) {
        // The "ACTION" extra with "MENU_UPGRADE_ACTION" is what the receiver of the result reads.
        // The result must be set before finish() to be delivered.
        Intent intent = new Intent(context, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("ACTION", "MENU_UPGRADE_ACTION");
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    @Override
    public String getValue() {
        return VersionFormatter.formatVersion(context, settings.getStatusCode());
    }
}
