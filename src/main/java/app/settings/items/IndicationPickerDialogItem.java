/*
 * Settings row that sets an indication mode for green, red and the buzzer, using three number
 * pickers in one dialog. Stored reader modes are the numbers 1 to 4. toPickerIndex turns a stored
 * mode into a picker index 0 to 3, and pickerValues turns an index back, so the pickers,
 * pickerLabels and pickerValues share one index. OK writes all three modes and redraws the list,
 * while cancel leaves the config alone. getValue fills a format string with the three current
 * labels.
 */
package app.settings.items;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;

import app.access.api.Device;
import app.access.api.ReaderDevice.Indicator;
import app.device.led.LedState;
import app.keyeditor.SettingsActivity.AdapterCallback;
import app.keyeditor.SettingsActivity.DeviceProperty;
import app.keyeditor.SettingsActivity.SettingsAdapter;

import org.fenvinia.acmc.R;

public final class IndicationPickerDialogItem extends DeviceProperty {
    public final Device app;
    public final Context context;
    /**
     * Parallel with pickerValues: picker index i shows pickerLabels[i] and stores pickerValues[i],
     * e.g. index 2 stores 3.
     */
    public final String[] pickerLabels;
    public final int[] pickerValues;

    public IndicationPickerDialogItem(String str, Context context, Device device) {
        super(str);
        this.context = context;
        this.app = device;
        this.pickerValues = new int[]{1, 2, 3, 4};
        this.pickerLabels = new String[]{context.getString(R.string.title_indication_never), context.getString(R.string.title_indication_always), context.getString(R.string.title_indication_external), context.getString(R.string.title_indication_external_inverse)};
    }

    @Override // app.keyeditor.DeviceProperty
    public void onSelect(final AdapterCallback adapter) {
        // The layout has three title and picker pairs; each pair is set up the same way with a
        // different indicator.
        View container = LayoutInflater.from(this.context).inflate(R.layout.layout_triple_number_picker, null);
        ((TextView) container.findViewById(R.id.title1)).setText(R.string.title_indication_green);
        final NumberPicker greenPicker = (NumberPicker) container.findViewById(R.id.picker1);
        greenPicker.setDescendantFocusability(393216);
        greenPicker.setMinValue(0);
        // With four labels the range is 0 to 3, so every value a picker can return is a valid
        // index into both arrays.
        greenPicker.setMaxValue(this.pickerLabels.length - 1);
        // The starting value comes through toPickerIndex, so it is always within the range set
        // just above.
        greenPicker.setValue(toPickerIndex(((LedState) this.app.getConfig().getReaderSettings()).getLedMode(Indicator.GREEN)));
        greenPicker.setDisplayedValues(this.pickerLabels);
        ((TextView) container.findViewById(R.id.title2)).setText(R.string.title_indication_red);
        final NumberPicker redPicker = (NumberPicker) container.findViewById(R.id.picker2);
        redPicker.setDescendantFocusability(393216);
        redPicker.setMinValue(0);
        redPicker.setMaxValue(this.pickerLabels.length - 1);
        redPicker.setValue(toPickerIndex(((LedState) this.app.getConfig().getReaderSettings()).getLedMode(Indicator.RED)));
        redPicker.setDisplayedValues(this.pickerLabels);
        ((TextView) container.findViewById(R.id.title3)).setText(R.string.title_indication_buzzer);
        final NumberPicker buzzerPicker = (NumberPicker) container.findViewById(R.id.picker3);
        buzzerPicker.setDescendantFocusability(393216);
        buzzerPicker.setMinValue(0);
        buzzerPicker.setMaxValue(this.pickerLabels.length - 1);
        buzzerPicker.setValue(toPickerIndex(((LedState) this.app.getConfig().getReaderSettings()).getLedMode(Indicator.BUZZER)));
        buzzerPicker.setDisplayedValues(this.pickerLabels);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.context, R.style.Proxway_Dialog);
        dialogBuilder.setView(container);
        // Nothing is written until OK; then all three pickers write back, so an untouched picker
        // writes its starting index, e.g. a stored 7 shows index 0 and is saved as 1.
        dialogBuilder.setPositiveButton(R.string.title_ok, new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public final void onClick(DialogInterface dialog, int which) {
                ((LedState) IndicationPickerDialogItem.this.app.getConfig().getReaderSettings()).setLedMode(Indicator.GREEN, IndicationPickerDialogItem.this.pickerValues[greenPicker.getValue()]);
                ((LedState) IndicationPickerDialogItem.this.app.getConfig().getReaderSettings()).setLedMode(Indicator.RED, IndicationPickerDialogItem.this.pickerValues[redPicker.getValue()]);
                ((LedState) IndicationPickerDialogItem.this.app.getConfig().getReaderSettings()).setLedMode(Indicator.BUZZER, IndicationPickerDialogItem.this.pickerValues[buzzerPicker.getValue()]);
                ((SettingsAdapter) adapter).notifyDataSetChanged();
            }
        });
        // Cancel closes the dialog without writing, so the config keeps its old modes.
        dialogBuilder.setNegativeButton(R.string.title_cancel, new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public final void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialogBuilder.show();
    }

    @Override // app.keyeditor.DeviceProperty
    public String getValue() {
        LedState ledState = (LedState) this.app.getConfig().getReaderSettings();
        // Each stored mode goes through toPickerIndex before the array lookup, so an unknown value
        // shows the first label instead of failing.
        return String.format(this.context.getString(R.string.text_indication_idle_values), this.pickerLabels[toPickerIndex(ledState.getLedMode(Indicator.GREEN))], this.pickerLabels[toPickerIndex(ledState.getLedMode(Indicator.RED))], this.pickerLabels[toPickerIndex(ledState.getLedMode(Indicator.BUZZER))]);
    }

    /**
     * Subtracts one and keeps 1, 2 or 3: stored 2 gives 1, 3 gives 2, 4 gives 3. Stored 1 and any
     * other value, such as 0 or 9, give 0, so the result is always between 0 and 3.
     */
    public final int toPickerIndex(int ledValue) {
        int ordinal = ledValue - 1;
        if (ordinal != 1) {
            if (ordinal != 2) {
                return ordinal != 3 ? 0 : 3;
            }
            return 2;
        }
        return 1;
    }
}
