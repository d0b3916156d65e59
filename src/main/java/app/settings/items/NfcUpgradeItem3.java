/*
 * Shows the device firmware version through VersionFormatter. Selecting the row sends an upgrade
 * request back to the main screen, but only on phones that report an NFC adapter.
 */
package app.settings.items;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;

import app.access.api.Device;
import app.keyeditor.SettingsActivity.AdapterCallback;
import app.keyeditor.SettingsActivity.DeviceProperty;
import app.keyeditor.VersionFormatter;

import org.fenvinia.acmc.main_screen.view.MainActivity;

public final class NfcUpgradeItem3 extends DeviceProperty {

  public final Context context;
  public final Activity activity;
  public final Device device;

  public NfcUpgradeItem3(String title, Context context, Activity activity, Device device) {
    super(title);
    this.context = context;
    this.activity = activity;
    this.device = device;
  }

  @Override
  public void onSelect(AdapterCallback callback) {
    NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(context);
    // getDefaultAdapter returns null when the phone has no NFC hardware, so the tap is ignored and
    // the activity stays open.
    if (nfcAdapter == null) {
      return;
    }

    // The result intent carries ACTION = MENU_UPGRADE_ACTION for whichever activity started this
    // one. finish() then delivers the result.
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
