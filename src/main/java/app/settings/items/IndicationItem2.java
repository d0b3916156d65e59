/*
 * Edits the idle modes of three indicators (green LED, red LED and buzzer), which are held in the
 * device's LED state. onSelect inflates a three-picker layout and starts each picker at its
 * current mode, converted to a zero-based row. OK writes all three picks back through
 * indicationValues and refreshes the adapter; Cancel discards them. getValue formats the same
 * three modes into one summary string using the shared labels. toIndicationIndex and
 * indicationValues convert in opposite directions between stored modes 1..4 and rows 0..3.
 */
package app.settings.items;

import static app.access.api.ReaderDevice.Indicator.BUZZER;
import static app.access.api.ReaderDevice.Indicator.GREEN;
import static app.access.api.ReaderDevice.Indicator.RED;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.access.api.Device;
import app.device.led.LedState;
import app.keyeditor.SettingsActivity.AdapterCallback;
import app.keyeditor.SettingsActivity.DeviceProperty;
import app.keyeditor.SettingsActivity.SettingsAdapter;

import org.fenvinia.acmc.R;

public final class IndicationItem2 extends DeviceProperty {

  public final Context context;
  public final Device device;
  /**
   * Stored mode for each picker row: row i saves indicationValues[i], so row 0 (never) saves 1 and
   * row 3 saves 4.
   */
  public final int[] indicationValues = new int[]{1, 2, 3, 4};
  public final String[] indicationLabels;

  public IndicationItem2(String title, Context context, Device device) {
    super(title);
    this.context = context;
    this.device = device;
    // This order must match indicationValues and the cases in toIndicationIndex, because all three
    // share the row index.
    this.indicationLabels = new String[]{
      context.getString(R.string.title_indication_never),
      context.getString(R.string.title_indication_always),
      context.getString(R.string.title_indication_external),
      context.getString(R.string.title_indication_external_inverse)
    };
  }

  @Override
  public void onSelect(AdapterCallback callback) {
    View view = LayoutInflater.from(context)
      .inflate(R.layout.layout_triple_number_picker, null);

    ((TextView) view.findViewById(R.id.title1)).setText(R.string.title_indication_green);
    NumberPicker picker1 = (NumberPicker) view.findViewById(R.id.picker1);
    // Blocking descendant focus keeps the picker's text field from taking focus and opening the
    // keyboard, so values can only be scrolled.
    picker1.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
    picker1.setMinValue(0);
    // The range 0..3 gives one row per label. NumberPicker requires the displayed-values array to
    // cover every value from min to max.
    picker1.setMaxValue(indicationLabels.length - 1);
    picker1.setValue(toIndicationIndex(((LedState) device.getSettings().getLedState()).getLedMode(GREEN)));
    picker1.setDisplayedValues(indicationLabels);

    ((TextView) view.findViewById(R.id.title2)).setText(R.string.title_indication_red);
    NumberPicker picker2 = (NumberPicker) view.findViewById(R.id.picker2);
    picker2.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
    picker2.setMinValue(0);
    picker2.setMaxValue(indicationLabels.length - 1);
    picker2.setValue(toIndicationIndex(((LedState) device.getSettings().getLedState()).getLedMode(RED)));
    picker2.setDisplayedValues(indicationLabels);

    ((TextView) view.findViewById(R.id.title3)).setText(R.string.title_indication_buzzer);
    NumberPicker picker3 = (NumberPicker) view.findViewById(R.id.picker3);
    picker3.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
    picker3.setMinValue(0);
    picker3.setMaxValue(indicationLabels.length - 1);
    picker3.setValue(toIndicationIndex(((LedState) device.getSettings().getLedState()).getLedMode(BUZZER)));
    picker3.setDisplayedValues(indicationLabels);

    AlertDialog.Builder builder =
      new AlertDialog.Builder(context, R.style.Proxway_Dialog);
    builder.setView(view);
    // The device settings change only here. Scrolling the pickers and then pressing Cancel leaves
    // all three modes as they were.
    builder.setPositiveButton(R.string.title_ok, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        ((LedState) device.getSettings().getLedState()).setLedMode(GREEN, indicationValues[picker1.getValue()]);
        ((LedState) device.getSettings().getLedState()).setLedMode(RED, indicationValues[picker2.getValue()]);
        ((LedState) device.getSettings().getLedState()).setLedMode(BUZZER, indicationValues[picker3.getValue()]);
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
    LedState lightModeController = ((LedState) device.getSettings().getLedState());
    // The format string takes three arguments in this order: green, red, buzzer.
    return String.format(
      context.getString(R.string.text_indication_idle_values), indicationLabels[
        toIndicationIndex(lightModeController.getLedMode(GREEN))], indicationLabels[
        toIndicationIndex(lightModeController.getLedMode(RED))],
      indicationLabels[toIndicationIndex(lightModeController.getLedMode(BUZZER))]);
  }

  // Mode values start at 1, picker indices at 0
  public final int toIndicationIndex(int indicationMode) {
    // Subtracting 1 turns a mode into a row, so mode 3 reaches case 2 and returns 2. Mode 1, and
    // any value outside 2..4, falls to default and returns 0. This keeps label lookups and
    // setValue within 0..3.
    switch (indicationMode - 1) {
      case 1:
        return 1;
      case 2:
        return 2;
      case 3:
        return 3;
      default:
        return 0;
    }
  }

}
