/*
 * Edits two relay durations with a pair of pickers covering 0..0xFE. On both pickers, 0 means
 * start/stop, 0xFE means always on, and 1..0xFD are counts. The pickers start from the EEPROM
 * settings' modulation (relay 1) and data-rate (relay 2) values. OK writes relay 1 through
 * setModulation and relay 2 as a raw byte at offset 3 of the EEPROM memory, then refreshes the
 * adapter. getValue reads both back and describes them with describeRelayValue.
 */
package app.settings.items;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.access.api.Device;
import app.eeprom.EepromSettings;
import app.keyeditor.SettingsActivity.AdapterCallback;
import app.keyeditor.SettingsActivity.DeviceProperty;
import app.keyeditor.SettingsActivity.SettingsAdapter;

import org.fenvinia.acmc.R;

public final class RelayTimeItem3 extends DeviceProperty {
  public final Context context;
  public final Device device;

  public RelayTimeItem3(String title, Context context, Device device) {
    super(title);
    this.context = context;
    this.device = device;
  }

  @Override
  public void onSelect(AdapterCallback callback) {
    // 255 entries cover indices 0..0xFE, exactly the picker range, so setDisplayedValues gets one
    // label per possible value.
    String[] labels = new String[0xFF];
    labels[0] = context.getString(R.string.text_relays_start_stop);
    labels[0xFE] = context.getString(R.string.text_always);
    // Fills 1..0xFD with bare numbers, so the picker shows "1" to "253", while the summary row
    // uses the plural seconds text.
    for (int value = 1; value < 0xFE; value += 1) {
      labels[value] = String.valueOf(value);
    }

    View view = LayoutInflater.from(context)
      .inflate(R.layout.layout_double_number_picker, null);

    ((TextView) view.findViewById(R.id.title1)).setText(R.string.title_relay_1);
    NumberPicker picker1 = (NumberPicker) view.findViewById(R.id.picker1);
    picker1.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
    picker1.setMinValue(0); // Start
    picker1.setMaxValue(0xFE); // ON
    picker1.setValue(((EepromSettings) device.getSettings().getEepromSettings()).getModulation());
    picker1.setDisplayedValues(labels);

    ((TextView) view.findViewById(R.id.title2)).setText(R.string.title_relay_2);
    NumberPicker picker2 = (NumberPicker) view.findViewById(R.id.picker2);
    picker2.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
    picker2.setMinValue(0); // Start
    picker2.setMaxValue(0xFE); // ON
    picker2.setValue(((EepromSettings) device.getSettings().getEepromSettings()).getDataRate());
    picker2.setDisplayedValues(labels);

    AlertDialog.Builder builder = new AlertDialog.Builder(context,
      R.style.Proxway_Dialog);
    builder.setView(view);
    builder.setPositiveButton(R.string.title_ok, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        ((EepromSettings) device.getSettings().getEepromSettings()).setModulation(picker1.getValue());
        ((EepromSettings) device.getSettings().getEepromSettings()).memory.writeByte(3, (byte) picker2.getValue());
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
    return String.format(context.getString(R.string.text_relays_time_values),
      describeRelayValue(((EepromSettings) device.getSettings().getEepromSettings()).getModulation()),
      describeRelayValue(((EepromSettings) device.getSettings().getEepromSettings()).getDataRate()));
  }

  /**
   * Example: 30 returns the plural seconds text formatted with 30. Values that are neither 0 nor
   * 0xFE and lie outside 1..0xFD, such as 0xFF or a negative number, are printed as a bare number.
   */
  public final String describeRelayValue(int value) {
    switch (value) {
      case 0x00:
        return context.getString(R.string.text_relays_start_stop);
      case 0xFE:
        return context.getString(R.string.text_always);
      default:
        if (1 <= value && value <= 0xFD) {
          Resources resources = context.getResources();
          return resources.getQuantityString(R.plurals.text_time_seconds, value, value);
        }
        return String.valueOf(value);
    }
  }
}
