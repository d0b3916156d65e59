/*
 * Row whose tap closes the settings activity with RESULT_OK and a result intent whose ACTION extra
 * asks for the upgrade action, with no hardware check first. Its value is the device status code
 * rendered by VersionFormatter.
 */
package app.settings.items;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import app.access.api.Device;
import app.keyeditor.SettingsActivity;
import app.keyeditor.VersionFormatter;

import org.fenvinia.acmc.main_screen.view.MainActivity;

public final class UpgradeActivityItem extends SettingsActivity.DeviceProperty {
    public final Device settings;
    public final Context context;
    public final Activity activity;

    /**
     * Here the activity comes before the context, the reverse of NfcUpgradeItem's constructor, so
     * callers must pass them in this order.
     */
    public UpgradeActivityItem(@NonNull String title,
                               @NonNull Activity activity,
                               @NonNull Context context,
                               @NonNull Device device) {
        super(title);
        this.activity = activity;
        this.context = context;
        this.settings = device;
    }

    @Override
    public void onSelect(@NonNull SettingsActivity.AdapterCallback adapter) {
        activity.setResult(Activity.RESULT_OK, new Intent(context, MainActivity.class).
                setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).
                putExtra("ACTION", "MENU_UPGRADE_ACTION"));
        // finish must follow setResult, because the result is delivered when the activity ends.
        activity.finish();
    }

    @NonNull
    @Override
    public String getValue() {
        return VersionFormatter.formatVersion(context, settings.getStatusCode());
    }
}
