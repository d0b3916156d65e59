/*
 * Settings row that shows a version derived from the device status code and, on selection, ends
 * the settings activity with an upgrade request. The result Intent targets MainActivity with
 * CLEAR_TOP and the action extra, and it is set before finish() so the caller gets it. Every
 * selection triggers the request without checks.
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

public final class UpgradeMenuItem extends DeviceProperty {
  public final Activity activity;
  public final Context context;
  public final Device settings;

  public UpgradeMenuItem(String title, Activity activity, Context context, Device settings) {
    super(title);
    this.activity = activity;
    this.context = context;
    this.settings = settings;
  }

  @Override
  public void onSelect(AdapterCallback callback) {
    activity.setResult(Activity.RESULT_OK,
      new Intent(context, MainActivity.class)
        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        .putExtra("ACTION", "MENU_UPGRADE_ACTION"));

    activity.finish();
  }

  @Override
  public String getValue() {
    // The version shown comes from getStatusCode, formatted by VersionFormatter.
    return VersionFormatter.formatVersion(context, settings.getStatusCode());
  }
}
