/*
 * Settings row that selects the RTE mode from five labelled choices in a list dialog. Each label
 * is paired by index with a stored number in modeValues, and tapping one writes that number to the
 * EEPROM status and refreshes the list. getValue maps the stored number back to a label, and any
 * number outside 2 to 5 shows the last label.
 */
package app.settings.items;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import org.fenvinia.acmc.R;

import app.access.api.Device;
import app.eeprom.EepromSettings;
import app.keyeditor.SettingsActivity.AdapterCallback;
import app.keyeditor.SettingsActivity.DeviceProperty;
import app.keyeditor.SettingsActivity.SettingsAdapter;

public final class RteModeItem2 extends DeviceProperty {
  public final Context context;
  public final Device settings;
  /**
   * Index-paired with modeLabels: the first label stores 2 and the last stores 1, so reordering
   * one array requires reordering the other.
   */
  public final int[] modeValues = new int[] {
    2,
    3,
    4,
    5,
    1
  };

  public final String[] modeLabels;

  public RteModeItem2(String title, Context context, Device settings) {
    super(title);
    this.context = context;
    this.settings = settings;

    modeLabels = new String[] {
      context.getString(R.string.text_rte_mode_alarm),
      context.getString(R.string.text_rte_mode_24h),
      context.getString(R.string.text_rte_mode_12h),
      context.getString(R.string.text_rte_mode_day_night),
      context.getString(R.string.text_rte_mode_unused)
    };
  }

  @Override
  public void onSelect(final AdapterCallback callback) {
    AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Proxway_Dialog);

    builder.setTitle(title);
    builder.setItems(modeLabels, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        // For example tapping the fourth label (which 3) stores 5. The cast throws
        // ClassCastException if the status is not EepromSettings.
        EepromSettings.class.cast(settings.getConfig().getStatus()).setRteMode(modeValues[which]);

        ((SettingsAdapter) callback).notifyDataSetChanged();
      }
    });

    builder.setNegativeButton(R.string.title_cancel, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });

    AlertDialog dialog = builder.create();
    // The list view is taken after create() and styled before show(), giving a drawable divider 3
    // pixels high between entries.
    ListView listView = dialog.getListView();
    listView.setDivider(ContextCompat.getDrawable(context, R.drawable.proxway_email_border_icon));
    listView.setDividerHeight(3);
    dialog.show();
  }

  @Override
  public String getValue() {
    // the stored mode is mapped to its position in the label list
    switch (EepromSettings.class.cast(settings.getConfig().getStatus()).getRteMode() - 1) {
      // Trace after subtracting 1: stored 2 to 5 give 1 to 4 and show labels 0 to 3. Stored 1
      // gives 0, and any unlisted value also shows modeLabels[4], matching the pairing in
      // modeValues.
      default:
      case 5:
        return modeLabels[4];

      case 4:
        return modeLabels[3];

      case 3:
        return modeLabels[2];

      case 2:
        return modeLabels[1];

      case 1:
        return modeLabels[0];
    }
  }
}
