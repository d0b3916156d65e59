/*
 * Shows and edits the EEPROM settings' frequency field as a fixed list of password-guessing
 * options. onSelect opens a single-choice dialog; a tap stores the matching value and refreshes
 * the settings adapter, and Cancel only dismisses. getValue maps the stored number back to a label
 * through DeviceUtilsKt.findClosestIndex. guessingValues and guessingLabels must stay parallel,
 * because one row index picks from both.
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

public final class PasswordGuessingItem3 extends DeviceProperty {

  public final Context context;
  public final Device device;
  /**
   * Values line up with guessingLabels index by index; 0 is the no-detection choice.
   */
  public final int[] guessingValues = new int[]{0, 5, 40, 60, 240};
  public final String[] guessingLabels;

  public PasswordGuessingItem3(String title, Context context, Device device) {
    super(title);
    this.context = context;
    this.device = device;
    this.guessingLabels = new String[]{
      context.getString(R.string.text_password_guessing_no_detection),
      context.getString(R.string.text_password_guessing_5),
      context.getString(R.string.text_password_guessing_40),
      context.getString(R.string.text_password_guessing_60),
      context.getString(R.string.text_password_guessing_240)
    };
  }

  @Override
  public void onSelect(AdapterCallback callback) {
    AlertDialog.Builder builder = new AlertDialog.Builder(context,
      R.style.Proxway_Dialog);
    builder.setTitle(title);
    builder.setItems(guessingLabels, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        ((EepromSettings) device.getSettings().getEepromSettings()).setFrequency(guessingValues[which]);
        ((SettingsAdapter) callback).notifyDataSetChanged();
      }
    });
    builder.setNegativeButton(R.string.title_cancel, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });
    // The list view exists only on a created dialog, so create() comes before show() in order to
    // set the divider drawable and its 3-pixel height.
    AlertDialog alertDialog = builder.create();
    ListView listView = alertDialog.getListView();
    listView.setDivider(ContextCompat.getDrawable(context, R.drawable.proxway_email_border_icon));
    listView.setDividerHeight(3);
    alertDialog.show();
  }

  @Override
  public String getValue() {
    // The index returned for the stored frequency selects the label, so it must fall within 0..4.
    return guessingLabels[DeviceUtilsKt.findClosestIndex(guessingValues,
      ((EepromSettings) device.getSettings().getEepromSettings()).getFrequency())];
  }

}
