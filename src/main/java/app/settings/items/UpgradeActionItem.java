/*
 * Shows the device firmware version through VersionFormatter. Selecting the row always returns
 * RESULT_OK to the calling activity with an upgrade action and closes this screen, with no NFC
 * check.
 */
package app.settings.items;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.access.api.Device;
import app.keyeditor.SettingsActivity.AdapterCallback;
import app.keyeditor.SettingsActivity.DeviceProperty;
import app.keyeditor.VersionFormatter;

import org.fenvinia.acmc.main_screen.view.MainActivity;

public final class UpgradeActionItem extends DeviceProperty {

  public final Activity activity;
  public final Context context;
  public final Device device;

  public UpgradeActionItem(String title, Activity activity, Context context, Device device) {
    super(title);
    this.activity = activity;
    this.context = context;
    this.device = device;
  }

  @Override
  public void onSelect(AdapterCallback callback) {
    // The intent extra ACTION = MENU_UPGRADE_ACTION tells the caller what to do. finish() is what
    // delivers this result.
    activity.setResult(Activity.RESULT_OK, new Intent(context, MainActivity.class)
      .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
      .putExtra("ACTION", "MENU_UPGRADE_ACTION"));
    activity.finish();
  }

  @Override
  public String getValue() {
    return VersionFormatter.formatVersion(context, device.getVersion());
  }

}
