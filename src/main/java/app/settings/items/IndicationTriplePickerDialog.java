/*
 * Edits the idle indication mode of the green LED, red LED and buzzer with three side-by-side
 * number pickers. Each stored mode code 1 to 4 is turned into a label index by toChoiceIndex for
 * display. OK turns each picker index back into a code through values and writes all three to the
 * LedState reader settings. getValue formats the three current labels into one summary string.
 */
package app.settings.items;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import app.access.api.Device;
import app.access.api.ReaderDevice.Indicator;
import app.device.led.LedState;
import app.keyeditor.SettingsActivity.AdapterCallback;
import app.keyeditor.SettingsActivity.DeviceProperty;
import app.keyeditor.SettingsActivity.PropertyAdapter;
import androidx.appcompat.app.AlertDialog;

import org.fenvinia.acmc.R;

public final class IndicationTriplePickerDialog extends DeviceProperty {
    public final Device session;
    public final Context context;
    /**
     * Picker index i stores code values[i], so indices 0 to 3 map to codes 1 to 4; labels must
     * keep the same length and order.
     */
    public final int[] values = new int[] { 1, 2, 3, 4 };
    public final String[] labels;

    public IndicationTriplePickerDialog(String title,
                                        Context context,
                                        Device session) {
        super(title);
        this.context = context;
        this.session = session;
        labels = new String[] {
                context.getString(R.string.title_indication_never),
                context.getString(R.string.title_indication_always),
                context.getString(R.string.title_indication_external),
                context.getString(R.string.title_indication_external_inverse)
        };
    }

    @Override
    public void onSelect(final AdapterCallback callback) {
        // The layout must provide the title1 to title3 and picker1 to picker3 ids used below.
        final View dialogContent = LayoutInflater.from(context).inflate(R.layout.layout_triple_number_picker, null);

        ((TextView) dialogContent.findViewById(R.id.title1)).setText(R.string.title_indication_green);
        final NumberPicker picker1 = (NumberPicker) dialogContent.findViewById(R.id.picker1);
        picker1.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // Each picker sets min, then max, then value, then displayed values; the labels array
        // covers exactly the range 0..labels.length-1.
        picker1.setMinValue(0);
        picker1.setMaxValue(labels.length - 1);
        // The stored code is turned into a picker index before it is set, so an unknown code still
        // lands on a valid index.
        picker1.setValue(toChoiceIndex(((LedState) session.getConfig().getReaderSettings()).getLedMode(Indicator.GREEN)));
        picker1.setDisplayedValues(labels);

        ((TextView) dialogContent.findViewById(R.id.title2)).setText(R.string.title_indication_red);
        final NumberPicker picker2= (NumberPicker) dialogContent.findViewById(R.id.picker2);
        picker2.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker2.setMinValue(0);
        picker2.setMaxValue(labels.length - 1);
        picker2.setValue(toChoiceIndex(((LedState) session.getConfig().getReaderSettings()).getLedMode(Indicator.RED)));
        picker2.setDisplayedValues(labels);

        ((TextView) dialogContent.findViewById(R.id.title3)).setText(R.string.title_indication_buzzer);
        final NumberPicker picker3 = (NumberPicker) dialogContent.findViewById(R.id.picker3);
        picker3.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker3.setMinValue(0);
        picker3.setMaxValue(labels.length - 1);
        picker3.setValue(toChoiceIndex(((LedState) session.getConfig().getReaderSettings()).getLedMode(Indicator.BUZZER)));
        picker3.setDisplayedValues(labels);

        final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Proxway_Dialog);
        builder.setView(dialogContent);
        // OK writes all three modes, even ones the user left unchanged; Cancel leaves the settings
        // as they were.
        builder.setPositiveButton(R.string.title_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((LedState) session.getConfig().getReaderSettings()).setLedMode(
                                Indicator.GREEN,
                                values[picker1.getValue()]);
                        ((LedState) session.getConfig().getReaderSettings()).setLedMode(
                                Indicator.RED,
                                values[picker2.getValue()]);
                        ((LedState) session.getConfig().getReaderSettings()).setLedMode(
                                Indicator.BUZZER,
                                values[picker3.getValue()]);
                        ((PropertyAdapter) callback).notifyDataSetChanged();
                    }});
        builder.setNegativeButton(R.string.title_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) { dialog.dismiss(); }});

        builder.show();
    }

    @Override
    public String getValue() {
        final LedState ledState = (LedState) session.getConfig().getReaderSettings();
        // The format string receives three labels in green, red, buzzer order.
        return String.format(
                context.getString(R.string.text_indication_idle_values),
                labels[toChoiceIndex(ledState.getLedMode(Indicator.GREEN))],
                labels[toChoiceIndex(ledState.getLedMode(Indicator.RED))],
                labels[toChoiceIndex(ledState.getLedMode(Indicator.BUZZER))]
        );
    }

    // Maps a stored indication mode to its position in the picker labels
    public final int toChoiceIndex(int value) {
        // Reverses values: subtracting 1 turns codes 1 to 4 into indices 0 to 3. A stored 3 hits
        // case 2 and shows the external label, and OK writes values[2], which is 3, back. Any
        // other code, such as 0 or 9, falls to default and shows index 0; if OK is pressed without
        // changing it, code 1 is stored.
        switch (value - 1) {
            case 1: return 1;
            case 2: return 2;
            case 3: return 3;
            case 0:
            default: return 0;
        }
    }
}
