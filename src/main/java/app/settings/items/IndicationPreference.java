package app.settings.items;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.access.api.Device;
import app.access.api.ReaderDevice;
import app.write.WriteStep;
import app.device.led.LedState;
import app.keyeditor.SettingsActivity.AdapterCallback;
import app.keyeditor.SettingsActivity.DeviceProperty;
import app.keyeditor.SettingsActivity.SettingsAdapter;

import org.fenvinia.acmc.R;

/**
 * Edits the idle mode of the green LED, red LED and buzzer with one picker each. The config
 * changes only when OK is pressed.
 */
public final class IndicationPreference extends DeviceProperty {
    /**
     * Parallel to optionLabels: picker index i is stored as colorValues[i], so the third label
     * (index 2) stores 3. Both arrays must keep the same length and order.
     */
    public final int[] colorValues = {1, 2, 3, 4};
    public final String[] optionLabels;
    public final Context context;
    public final Device device;

    public IndicationPreference(String title, Context context, Device device) {
        super(title);
        this.context = context;
        this.device = device;
        this.optionLabels = new String[]{
                context.getString(R.string.title_indication_never),
                context.getString(R.string.title_indication_always),
                context.getString(R.string.title_indication_external),
                context.getString(R.string.title_indication_external_inverse),
        };
    }

    @Override
    public void onSelect(final AdapterCallback callback) {
        final View content = LayoutInflater.from(this.context).inflate(R.layout.layout_triple_number_picker, null);
        TextView title = (TextView) content.findViewById(R.id.title1);
        title.setText(R.string.title_indication_green);
        final NumberPicker greenPicker = (NumberPicker) content.findViewById(R.id.picker1);
        // Stops the picker's inner text field from taking focus, so no keyboard opens and only the
        // listed labels can be chosen.
        greenPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        greenPicker.setMinValue(0);
        // A range of 0 to 3 covers exactly the four labels, which setDisplayedValues needs.
        greenPicker.setMaxValue(this.optionLabels.length - 1);
        // toValueIndex only returns 0 to 3, so the start value is always inside the range set
        // above.
        greenPicker.setValue(toValueIndex(((LedState) this.device.getConfig().getReaderSettings()).getLedMode(ReaderDevice.Indicator.GREEN)));
        greenPicker.setDisplayedValues(this.optionLabels);
        TextView title2 = (TextView) content.findViewById(R.id.title2);
        title2.setText(R.string.title_indication_red);
        final NumberPicker redPicker = (NumberPicker) content.findViewById(R.id.picker2);
        redPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        redPicker.setMinValue(0);
        redPicker.setMaxValue(this.optionLabels.length - 1);
        redPicker.setValue(toValueIndex(((LedState) this.device.getConfig().getReaderSettings()).getLedMode(ReaderDevice.Indicator.RED)));
        redPicker.setDisplayedValues(this.optionLabels);
        TextView title3 = (TextView) content.findViewById(R.id.title3);
        title3.setText(R.string.title_indication_buzzer);
        final NumberPicker buzzerPicker = (NumberPicker) content.findViewById(R.id.picker3);
        buzzerPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        buzzerPicker.setMinValue(0);
        buzzerPicker.setMaxValue(this.optionLabels.length - 1);
        buzzerPicker.setValue(toValueIndex(((LedState) this.device.getConfig().getReaderSettings()).getLedMode(ReaderDevice.Indicator.BUZZER)));
        buzzerPicker.setDisplayedValues(this.optionLabels);
        new AlertDialog.Builder(this.context, R.style.Proxway_Dialog).setView(content).setPositiveButton(R.string.title_ok, new DialogInterface.OnClickListener() {
            // All three modes are read from the pickers when OK is pressed. Cancel leaves the
            // config untouched.
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                ((LedState) IndicationPreference.this.device.getConfig().getReaderSettings()).setLedMode(ReaderDevice.Indicator.GREEN, IndicationPreference.this.colorValues[greenPicker.getValue()]);
                ((LedState) IndicationPreference.this.device.getConfig().getReaderSettings()).setLedMode(ReaderDevice.Indicator.RED, IndicationPreference.this.colorValues[redPicker.getValue()]);
                ((LedState) IndicationPreference.this.device.getConfig().getReaderSettings()).setLedMode(ReaderDevice.Indicator.BUZZER, IndicationPreference.this.colorValues[buzzerPicker.getValue()]);
                ((SettingsAdapter) callback).notifyDataSetChanged();
            }
        }).setNegativeButton(R.string.title_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    @Override
    public String getSummary() {
        LedState readerSettings = (LedState) this.device.getConfig().getReaderSettings();
        // The format string takes three labels in the order green, red, buzzer.
        return String.format(this.context.getString(R.string.text_indication_idle_values), new Object[]{this.optionLabels[toValueIndex(readerSettings.getLedMode(ReaderDevice.Indicator.GREEN))], this.optionLabels[toValueIndex(readerSettings.getLedMode(ReaderDevice.Indicator.RED))], this.optionLabels[toValueIndex(readerSettings.getLedMode(ReaderDevice.Indicator.BUZZER))]});
    }

    // Maps a stored indication mode to its index in the picker labels.
    public final int toValueIndex(int setting) {
        switch (WriteStep.ordinalOf(setting)) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            default:
                // Any ordinal other than 1 to 3 maps to the first label, so optionLabels is never
                // indexed out of range.
                return 0;
        }
    }
}
