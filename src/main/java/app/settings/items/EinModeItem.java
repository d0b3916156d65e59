/*
 * Settings row that offers two EIN modes in a list dialog and shows the current one. Tapping a
 * label stores its paired number from modeValues into the baud-rate field of the EEPROM status. It
 * then refreshes the settings list so getValue reads the number back and maps it to a label.
 */
package app.settings.items;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import org.fenvinia.acmc.R;

import app.access.api.Device;
import app.eeprom.EepromSettings;
import app.keyeditor.SettingsActivity.AdapterCallback;
import app.keyeditor.SettingsActivity.DeviceProperty;
import app.keyeditor.SettingsActivity.SettingsAdapter;

public final class EinModeItem extends DeviceProperty {
  public final Context context;
  public final Device settings;
  /**
   * Parallel to modeLabels: the label at index i stores modeValues[i], so both arrays must keep
   * the same order and length.
   */
  public final int[] modeValues = new int[] {
    1,
    2
  };

  public final String[] modeLabels;

  public EinModeItem(String title, Context context, Device settings) {
    super(title);
    this.context = context;
    this.settings = settings;

    modeLabels = new String[] {
      context.getString(R.string.text_ein_unused),
      context.getString(R.string.text_ein_day_night_switch)
    };
  }

  @Override
  public void onSelect(final AdapterCallback callback) {
    AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Proxway_Dialog);

    builder.setTitle(title);
    builder.setItems(modeLabels, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        // which is the index of the tapped label, for example 1 stores 2. The cast throws
        // ClassCastException if the config status is not EepromSettings.
        EepromSettings.class.cast(settings.getConfig().getStatus()).setBaudRate(modeValues[which]);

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
    // the stored mode is mapped to its position in modeValues
    switch (EepromSettings.class.cast(settings.getConfig().getStatus()).getBaudRate() - 1) {
      // Stored 2 becomes 1 and shows modeLabels[1]; stored 1 becomes 0, and any other stored
      // number also falls to modeLabels[0].
      case 1:
        return modeLabels[1];

      default:
        return modeLabels[0];
    }
  }
}
