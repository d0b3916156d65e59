/*
 * Settings row for choosing a one-byte facility code or marking it absent. A NumberPicker offers
 * positions 0 to 256. Positions 0 to 255 show their hex value, and 256 shows an absent label. OK
 * stores the position as the code, or null for 256, and refreshes the list. getValue reads the
 * code back through DeviceLookup and formats it the same way.
 */
package app.settings.items;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;

import org.fenvinia.acmc.R;

import app.access.api.Device;
import app.keyeditor.SettingsActivity.AdapterCallback;
import app.keyeditor.SettingsActivity.DeviceProperty;
import app.keyeditor.SettingsActivity.SettingsAdapter;
import app.util.DeviceLookup;

public final class FacilityCodeAltItem extends DeviceProperty {
  public final Context context;
  public final Device settings;

  public FacilityCodeAltItem(String title, Context context, Device settings) {
    super(title);
    this.context = context;
    this.settings = settings;
  }

  @Override
  public void onSelect(final AdapterCallback callback) {
    // One entry per picker position: 256 hex codes plus one for absent, so the array length must
    // match max minus min plus one.
    final String[] values = new String[257];

    for (int i = 0; i < 256; i++) {
      // Lowercase hex without padding: 10 shows "a" and 255 shows "ff".
      values[i] = Integer.toHexString(i);
    }

    // the last entry stands for an absent facility code
    values[256] = context.getString(R.string.title_absent);

    Integer code = DeviceLookup.getFacilityCode(settings);
    final NumberPicker picker = new NumberPicker(context);
    // Blocks the picker's text field from taking focus, so values are chosen by scrolling instead
    // of typing.
    picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
    picker.setMinValue(0);
    picker.setMaxValue(256);
    // An absent (null) code starts the picker on 0x100, the absent entry.
    picker.setValue(code != null ? code : 0x100);
    picker.setDisplayedValues(values);

    AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Proxway_Dialog);

    builder.setTitle(R.string.title_access_id_facility_code);
    builder.setView(picker);

    builder.setPositiveButton(R.string.title_ok, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        // Positions 0 to 255 are stored as they are; position 256 stores null, which clears the
        // code.
        settings.getConfig().getInfo().setFacilityCode((Integer) (0 <= picker.getValue() && picker.getValue() <= 255 ? picker.getValue() : null));

        ((SettingsAdapter) callback).notifyDataSetChanged();
      }
    });

    builder.setNegativeButton(R.string.title_cancel, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });

    Dialog dialog = builder.create();
    dialog.show();
  }

  @Override
  public String getValue() {
    Integer code = DeviceLookup.getFacilityCode(settings);
    // Only the low byte is shown: a stored 300 (0x12c) displays as "2c".
    return code == null ? context.getString(R.string.title_absent) : Integer.toHexString(code & 0xff);
  }
}
