/*
 * Lets the user turn each of three indicators on or off in a multi-choice dialog. Every checkbox
 * toggle reads the enabled set from the LED state, adds or removes the matching Indicator, writes
 * the set back and refreshes the adapter. Changes therefore apply at once, and Done only closes
 * the dialog. getValue joins the labels of the enabled indicators with commas, or shows the absent
 * text when none is enabled.
 */
package app.settings.items;

import static app.access.api.ReaderDevice.Indicator.BUZZER;
import static app.access.api.ReaderDevice.Indicator.GREEN;
import static app.access.api.ReaderDevice.Indicator.RED;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import java.util.Set;

import androidx.appcompat.app.AlertDialog;

import app.access.api.Device;
import app.access.api.ReaderDevice.Indicator;
import app.device.led.LedState;
import app.keyeditor.SettingsActivity.AdapterCallback;
import app.keyeditor.SettingsActivity.DeviceProperty;
import app.keyeditor.SettingsActivity.SettingsAdapter;

import org.fenvinia.acmc.R;

public final class IndicationSetItem2 extends DeviceProperty {

  public final Context context;
  public final Device device;
  /**
   * Row order of the dialog: which selects the Indicator from this array, in the same order as
   * indicationLabels and checkedItems.
   */
  public final Indicator[] indicationColors = new Indicator[]{
    GREEN, RED, BUZZER
  };
  public final String[] indicationLabels;

  public IndicationSetItem2(String title, Context context, Device device) {
    super(title);
    this.context = context;
    this.device = device;
    this.indicationLabels = new String[]{
      context.getString(R.string.title_indication_green),
      context.getString(R.string.title_indication_red),
      context.getString(R.string.title_indication_buzzer)
    };
  }

  @Override
  public void onSelect(AdapterCallback callback) {
    Set<Indicator> leds = ((LedState) device.getSettings().getLedState()).getEnabledLeds();
    // The initial check states are taken in the fixed order green, red, buzzer, matching the label
    // rows.
    boolean[] checkedItems = {leds.contains(GREEN), leds.contains(RED), leds.contains(BUZZER)};

    AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Proxway_Dialog);
    builder.setTitle(title);
    builder.setMultiChoiceItems(indicationLabels, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        // The set is read again on each click instead of reusing the one captured when the dialog
        // opened, so each toggle builds on the latest stored set.
        Set<Indicator> leds = ((LedState) device.getSettings().getLedState()).getEnabledLeds();
        if (isChecked) {
          leds.add(indicationColors[which]);
        } else {
          leds.remove(indicationColors[which]);
        }
        ((LedState) device.getSettings().getLedState()).setEnabledLeds(leds);
        ((SettingsAdapter) callback).notifyDataSetChanged();
      }
    });
    builder.setPositiveButton(R.string.title_done, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });
    builder.show();
  }

  @Override
  public String getValue() {
    String labels = "";

    for (Indicator color : ((LedState) device.getSettings().getLedState()).getEnabledLeds()) {

      // A separator goes before every label except the first, so two enabled indicators give "A,
      // B" with no trailing comma.
      if (!TextUtils.equals(labels, "")) {
        labels = labels + ", ";
      }

      // The label is chosen by enum ordinal. This requires GREEN, RED and BUZZER to have ordinals
      // 0, 1 and 2; any enabled indicator with ordinal 3 or more would index past the array.
      labels = labels + indicationLabels[color.ordinal()];
    }

    // An empty string here means the enabled set contained no indicators.
    return TextUtils.isEmpty(labels) ? context.getString(R.string.title_absent) : labels;
  }

}
