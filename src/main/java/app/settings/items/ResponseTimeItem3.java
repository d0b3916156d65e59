/*
 * Shows and edits the LED state's interval in milliseconds, chosen from six fixed steps. The
 * constructor formats one label per step. onSelect opens a single-choice dialog; a tap stores the
 * matching interval and refreshes the settings adapter. getValue maps the stored interval back to
 * a label through DeviceUtilsKt.findClosestIndex.
 */
package app.settings.items;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import app.access.api.Device;
import app.device.DeviceUtilsKt;
import app.device.led.LedState;
import app.keyeditor.SettingsActivity.AdapterCallback;
import app.keyeditor.SettingsActivity.DeviceProperty;
import app.keyeditor.SettingsActivity.SettingsAdapter;

import org.fenvinia.acmc.R;

public final class ResponseTimeItem3 extends DeviceProperty {

  public final Context context;
  public final Device device;
  /**
   * Intervals line up with timeLabels by index. The lookup in getValue must return an index within
   * 0..5.
   */
  public final int[] timeValues = new int[]{20, 40, 80, 120, 200, 400};
  public final String[] timeLabels;

  public ResponseTimeItem3(String title, Context context, Device device) {
    super(title);
    this.context = context;
    this.device = device;
    // Each label fills the milliseconds format string with the value at the same index in
    // timeValues.
    timeLabels = new String[]{
      String.format(context.getString(R.string.text_time_milliseconds), 20),
      String.format(context.getString(R.string.text_time_milliseconds), 40),
      String.format(context.getString(R.string.text_time_milliseconds), 80),
      String.format(context.getString(R.string.text_time_milliseconds), 120),
      String.format(context.getString(R.string.text_time_milliseconds), 200),
      String.format(context.getString(R.string.text_time_milliseconds), 400)
    };
  }

  @Override
  public void onSelect(AdapterCallback callback) {
    AlertDialog.Builder builder = new AlertDialog.Builder(context,
      R.style.Proxway_Dialog);
    builder.setTitle(title);
    builder.setItems(timeLabels, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        ((LedState) device.getSettings().getLedState()).setIntervalMs(timeValues[which]);
        ((SettingsAdapter) callback).notifyDataSetChanged();
      }
    });
    builder.setNegativeButton(R.string.title_cancel, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });
    builder.show();
  }

  @Override
  public String getValue() {
    // The index returned for the stored interval selects the label, so this row shows one of the
    // six listed steps.
    return timeLabels[DeviceUtilsKt.findClosestIndex(timeValues,
      ((LedState) device.getSettings().getLedState()).getIntervalMs())];
  }

}
