/*
 * Settings row that lets the user choose idle modes for the green, red and buzzer indicators of a
 * LedState reader configuration. Three pickers share one label list and start at positions derived
 * by toIndex from the stored modes. Confirming stores the code at each chosen position and redraws
 * the list through the adapter; cancelling discards the picks. The row's value joins the three
 * current labels through a format resource.
 */
package app.settings.items;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;

import org.fenvinia.acmc.R;

import app.access.api.Device;
import app.access.api.ReaderDevice.Indicator;
import app.device.led.LedState;
import app.keyeditor.SettingsActivity;
import app.write.WriteStep;

public final class IndicationPickerItem2 extends SettingsActivity.DeviceProperty {
    public final Context context;
    public final Device device;
    public final String[] labels;
    /**
     * Codes stored for positions 0 to 3, parallel to labels; choosing position 3 stores code 4
     * with the last label.
     */
    public final int[] values;

    public IndicationPickerItem2(String title, Context context, Device device) {
        super(title);
        this.context = context;
        this.device = device;
        this.values = new int[]{1, 2, 3, 4};
        this.labels = new String[]{context.getString(R.string.title_indication_never), context.getString(R.string.title_indication_always), context.getString(R.string.title_indication_external), context.getString(R.string.title_indication_external_inverse)};
    }

    @Override
    public void onSelect(final SettingsActivity.AdapterCallback callback) {
        // The inflater is fetched as a system service by name and cast, then it builds the layout
        // that supplies three titled pickers.
        View view = ((LayoutInflater) this.context.getSystemService("layout_inflater")).inflate(R.layout.layout_triple_number_picker, null);
        ((TextView) view.findViewById(R.id.title1)).setText(R.string.title_indication_green);
        final NumberPicker greenPicker = (NumberPicker) view.findViewById(R.id.picker1);
        greenPicker.setDescendantFocusability(393216);
        greenPicker.setMinValue(0);
        // Each picker's range 0 to 3 matches the four labels, so every position has a displayed
        // label.
        greenPicker.setMaxValue(this.labels.length - 1);
        greenPicker.setValue(toIndex(((LedState) this.device.getConfig().getReaderSettings()).getLedMode(Indicator.GREEN)));
        greenPicker.setDisplayedValues(this.labels);
        ((TextView) view.findViewById(R.id.title2)).setText(R.string.title_indication_red);
        final NumberPicker redPicker = (NumberPicker) view.findViewById(R.id.picker2);
        redPicker.setDescendantFocusability(393216);
        redPicker.setMinValue(0);
        redPicker.setMaxValue(this.labels.length - 1);
        redPicker.setValue(toIndex(((LedState) this.device.getConfig().getReaderSettings()).getLedMode(Indicator.RED)));
        redPicker.setDisplayedValues(this.labels);
        ((TextView) view.findViewById(R.id.title3)).setText(R.string.title_indication_buzzer);
        final NumberPicker buzzerPicker = (NumberPicker) view.findViewById(R.id.picker3);
        buzzerPicker.setDescendantFocusability(393216);
        buzzerPicker.setMinValue(0);
        buzzerPicker.setMaxValue(this.labels.length - 1);
        buzzerPicker.setValue(toIndex(((LedState) this.device.getConfig().getReaderSettings()).getLedMode(Indicator.BUZZER)));
        buzzerPicker.setDisplayedValues(this.labels);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context, R.style.Proxway_Dialog);
        builder.setView(view);
        // Nothing is written until OK is pressed, when all three pickers are read together. The
        // callback is cast to SettingsAdapter, so it must be one.
        builder.setPositiveButton(R.string.title_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((LedState) IndicationPickerItem2.this.device.getConfig().getReaderSettings()).setLedMode(Indicator.GREEN, IndicationPickerItem2.this.values[greenPicker.getValue()]);
                ((LedState) IndicationPickerItem2.this.device.getConfig().getReaderSettings()).setLedMode(Indicator.RED, IndicationPickerItem2.this.values[redPicker.getValue()]);
                ((LedState) IndicationPickerItem2.this.device.getConfig().getReaderSettings()).setLedMode(Indicator.BUZZER, IndicationPickerItem2.this.values[buzzerPicker.getValue()]);
                ((SettingsActivity.SettingsAdapter) callback).notifyDataSetChanged();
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
        LedState settings = (LedState) this.device.getConfig().getReaderSettings();
        // Fills the format in green, red, buzzer order, using the same index mapping as the
        // pickers.
        return String.format(this.context.getString(R.string.text_indication_idle_values), new Object[]{this.labels[toIndex(settings.getLedMode(Indicator.GREEN))], this.labels[toIndex(settings.getLedMode(Indicator.RED))], this.labels[toIndex(settings.getLedMode(Indicator.BUZZER))]});
    }

    /**
     * A stored mode whose WriteStep.ordinal is 2 maps to position 2 and labels[2]. Ordinals other
     * than 1, 2 or 3 map to position 0.
     */
    public final int toIndex(int value) {
        int ordinal = WriteStep.ordinal(value);
        return ordinal != 1 ? ordinal != 2 ? ordinal != 3 ? 0 : 3 : 2 : 1;
    }
}
