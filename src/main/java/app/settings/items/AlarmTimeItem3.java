/*
 * Shows and edits one device setting, the EEPROM settings' power field, as a fixed list of alarm
 * durations. The constructor builds display labels in the same order as the value table. onSelect
 * opens a single-choice dialog; a tap stores the matching value and refreshes the settings list.
 * getValue maps the stored number back to a label through DeviceUtilsKt.findClosestIndex. The two
 * arrays must keep the same length and order, because one row index selects from both.
 */
package app.settings.items;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import app.access.api.Device;
import app.device.DeviceUtilsKt;
import app.eeprom.EepromSettings;
import app.keyeditor.SettingsActivity.AdapterCallback;
import app.keyeditor.SettingsActivity.DeviceProperty;
import app.keyeditor.SettingsActivity.SettingsAdapter;

import org.fenvinia.acmc.R;

public final class AlarmTimeItem3 extends DeviceProperty {

  public final Context context;
  public final Device device;
  /**
   * Values line up with alarmLabels index by index. The end entries, 0 and 0xFF, get their own
   * labels (unused, manual) instead of a seconds count.
   */
  public final int[] alarmValues = new int[]{0, 5, 10, 30, 60, 240, 0xFF};
  public final String[] alarmLabels;

  public AlarmTimeItem3(String title, Context context, Device device) {
    super(title);
    this.context = context;
    this.device = device;
    // Each seconds entry passes its count twice: once to pick the plural form and once as a format
    // argument, after the shared "go on" text.
    alarmLabels = new String[] {
      context.getString(R.string.text_alarm_time_unused),
      context.getResources().getQuantityString(R.plurals.text_for_n_seconds, 5,
        context.getString(R.string.text_alarm_time_go_on), 5),
      context.getResources().getQuantityString(R.plurals.text_for_n_seconds, 10,
        context.getString(R.string.text_alarm_time_go_on), 10),
      context.getResources().getQuantityString(R.plurals.text_for_n_seconds, 30,
        context.getString(R.string.text_alarm_time_go_on), 30),
      context.getResources().getQuantityString(R.plurals.text_for_n_seconds, 60,
        context.getString(R.string.text_alarm_time_go_on), 60),
      context.getResources().getQuantityString(R.plurals.text_for_n_seconds, 240,
        context.getString(R.string.text_alarm_time_go_on), 240),
      context.getString(R.string.text_alarm_time_manual)
    };
  }

  @Override
  public void onSelect(final AdapterCallback callback) {
    AlertDialog.Builder builder = new AlertDialog.Builder(context,
      R.style.Proxway_Dialog);
    builder.setTitle(title);
    builder.setItems(alarmLabels, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        ((EepromSettings) device.getSettings().getEepromSettings()).setPower(alarmValues[which]);
        ((SettingsAdapter) callback).notifyDataSetChanged();
      }
    });
    builder.setNegativeButton(R.string.title_cancel, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });
    AlertDialog alertDialog = builder.create();
    ListView listView = alertDialog.getListView();
    // The list view is only reachable from a created dialog, so create() runs before show()
    // instead of builder.show(). This applies a custom divider drawable with a height of 3 pixels.
    listView.setDivider(ContextCompat.getDrawable(context, R.drawable.proxway_email_border_icon));
    listView.setDividerHeight(3);
    alertDialog.show();
  }

  @Override
  public String getValue() {
    // The index returned for the stored power value selects the label, so it must fall within
    // 0..6.
    return alarmLabels[DeviceUtilsKt.findClosestIndex(alarmValues,
      ((EepromSettings) device.getSettings().getEepromSettings()).getPower())];
  }

}
