/*
 * Settings row that shows the device's Bluetooth version and, when selected, closes the settings
 * screen with a Bluetooth upgrade request for MainActivity. Selection does nothing while the
 * reported version is zero or below. Otherwise an Intent carrying the action extra becomes the
 * activity result and the activity finishes, so the caller acts on the request.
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

public final class BluetoothUpgradeItem extends DeviceProperty {
  public final Device settings;
  public final Activity activity;
  public final Context context;

  public BluetoothUpgradeItem(String title, Device settings, Activity activity, Context context) {
    super(title);
    this.settings = settings;
    this.activity = activity;
    this.context = context;
  }

  @Override
  public void onSelect(AdapterCallback callback) {
    if (settings.getVersion() > 0) {
      // The result is set before finish() so that it reaches the caller along with the close.
      activity.setResult(Activity.RESULT_OK,
        new Intent(context, MainActivity.class)
          .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
          .putExtra("ACTION", "MENU_UPGRADE_BLUETOOTH_ACTION"));

      activity.finish();
    }
  }

  @Override
  public String getValue() {
    // The displayed value is the same version number that gates onSelect, formatted for display.
    return VersionFormatter.formatVersion(context, settings.getVersion());
  }
}
