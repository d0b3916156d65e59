/*
 * Settings row for the idle mode of the green, red and buzzer indicators, held in the reader
 * settings as LedState. Selecting it opens a dialog with three number pickers, each offering four
 * mode labels and starting at the current mode through toIndex. OK writes values[position] for all
 * three indicators together and refreshes the adapter; Cancel discards the picks. getValue formats
 * the three current labels into one summary string.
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

public final class IndicationPickerAltItem extends SettingsActivity.DeviceProperty {
    public final Context context;
    public final Device device;
    public final String[] labels;
    /**
     * Mode codes written for picker positions 0 to 3. A position and its label index are the same,
     * so labels[i] names values[i].
     */
    public final int[] values = new int[]{1, 2, 3, 4};

    public IndicationPickerAltItem(String title, Context context, Device device) {
        super(title);
        this.context = context;
        this.device = device;
        this.labels = new String[]{context.getString(R.string.title_indication_never), context.getString(R.string.title_indication_always), context.getString(R.string.title_indication_external), context.getString(R.string.title_indication_external_inverse)};
    }

    @Override
    public void onSelect(final SettingsActivity.AdapterCallback callback) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.layout_triple_number_picker, null);
        ((TextView) view.findViewById(R.id.title1)).setText(R.string.title_indication_green);
        final NumberPicker greenPicker = (NumberPicker) view.findViewById(R.id.picker1);
        greenPicker.setDescendantFocusability(393216);
        greenPicker.setMinValue(0);
        // The range 0 to labels.length - 1 gives exactly one position per label, four in all,
        // matching the array passed to setDisplayedValues.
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
        // The three modes are read from the pickers and written only on OK, so scrolling a picker
        // changes nothing until then. The callback must be a SettingsAdapter for the cast inside
        // to succeed.
        builder.setPositiveButton(R.string.title_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((LedState) IndicationPickerAltItem.this.device.getConfig().getReaderSettings()).setLedMode(Indicator.GREEN, IndicationPickerAltItem.this.values[greenPicker.getValue()]);
                ((LedState) IndicationPickerAltItem.this.device.getConfig().getReaderSettings()).setLedMode(Indicator.RED, IndicationPickerAltItem.this.values[redPicker.getValue()]);
                ((LedState) IndicationPickerAltItem.this.device.getConfig().getReaderSettings()).setLedMode(Indicator.BUZZER, IndicationPickerAltItem.this.values[buzzerPicker.getValue()]);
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
        // The reader settings are cast once here and then read for all three indicators.
        LedState settings = (LedState) this.device.getConfig().getReaderSettings();
        // The three labels fill the format string in green, red, buzzer order.
        return String.format(this.context.getString(R.string.text_indication_idle_values), new Object[]{this.labels[toIndex(settings.getLedMode(Indicator.GREEN))], this.labels[toIndex(settings.getLedMode(Indicator.RED))], this.labels[toIndex(settings.getLedMode(Indicator.BUZZER))]});
    }

    /**
     * Maps a stored mode to a picker position: a WriteStep.ordinal of 1, 2 or 3 gives position 1,
     * 2 or 3, and any other ordinal gives 0, so an unrecognised mode shows as the first label.
     */
    public final int toIndex(int value) {
        int ordinal = WriteStep.ordinal(value);
        return ordinal != 1 ? ordinal != 2 ? ordinal != 3 ? 0 : 3 : 2 : 1;
    }
}
