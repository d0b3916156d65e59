/*
 * Sets the idle indication mode of the green LED, the red LED and the buzzer in the reader
 * settings from one dialog with three pickers. Each picker shows the four labels by position.
 * getValue and the pickers turn a stored mode into a position with mapIndicationToIndex, and OK
 * turns each position back into a mode through the values array. OK writes all three modes,
 * including unchanged ones, and refreshes the list, while Cancel discards the picker positions.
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
import app.keyeditor.SettingsActivity.AdapterCallback;
import app.keyeditor.SettingsActivity.Property;
import app.keyeditor.SettingsActivity.SettingsAdapter;
import app.write.WriteStep;

import org.fenvinia.acmc.R;

public final class LedIndicationPreference extends Property {

    /**
     * Holds the mode stored for each picker position: position 0 saves 1 and position 3 saves 4.
     * It must stay parallel to labels and have the same length.
     */
    public final int[] values = {1, 2, 3, 4};

    public final String[] labels;

    public final Context context;
    public final Device manager;

    public LedIndicationPreference(String title, Context context, Device manager) {
        super(title);

        this.context = context;
        this.manager = manager;

        // The order here is the order of the picker positions and of values.
        labels = new String[]{
                context.getString(R.string.title_indication_never),
                context.getString(R.string.title_indication_always),
                context.getString(R.string.title_indication_external),
                context.getString(R.string.title_indication_external_inverse)
        };
    }

    @Override
    public void onSelect(final AdapterCallback adapter) {
        View v = LayoutInflater.from(context).inflate(R.layout.layout_triple_number_picker, null);
        ((TextView) v.findViewById(R.id.title1)).setText(R.string.title_indication_green);
        final NumberPicker npg = v.findViewById(R.id.picker1);
        // Blocks focus on the picker's inner text field, so no keyboard opens and a value can only
        // be chosen by scrolling.
        npg.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        npg.setMinValue(0);
        // The range 0 to 3 matches the four labels. setDisplayedValues needs the array to cover
        // every value in the range, so a change to labels must be matched by the max.
        npg.setMaxValue(labels.length - 1);
        npg.setValue(mapIndicationToIndex(manager.getConfig().getReaderSettings().getLedMode(Indicator.GREEN)));
        npg.setDisplayedValues(labels);

        ((TextView) v.findViewById(R.id.title2)).setText(R.string.title_indication_red);
        final NumberPicker npr = v.findViewById(R.id.picker2);
        npr.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        npr.setMinValue(0);
        npr.setMaxValue(labels.length - 1);
        npr.setValue(mapIndicationToIndex(manager.getConfig().getReaderSettings().getLedMode(Indicator.RED)));
        npr.setDisplayedValues(labels);

        ((TextView) v.findViewById(R.id.title3)).setText(R.string.title_indication_buzzer);
        final NumberPicker npb = v.findViewById(R.id.picker3);
        npb.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        npb.setMinValue(0);
        npb.setMaxValue(labels.length - 1);
        npb.setValue(mapIndicationToIndex(manager.getConfig().getReaderSettings().getLedMode(Indicator.BUZZER)));
        npb.setDisplayedValues(labels);

        AlertDialog.Builder b = new AlertDialog.Builder(context, R.style.Proxway_Dialog)
                .setView(v)
                .setPositiveButton(R.string.title_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Picker positions are looked up in values, so a green picker left on
                        // position 2 stores mode 3.
                        manager.getConfig().getReaderSettings().setLedMode(Indicator.GREEN, values[npg.getValue()]);
                        manager.getConfig().getReaderSettings().setLedMode(Indicator.RED, values[npr.getValue()]);
                        manager.getConfig().getReaderSettings().setLedMode(Indicator.BUZZER, values[npb.getValue()]);
                        ((SettingsAdapter) adapter).notifyDataSetChanged();
                    }
                })
                .setNegativeButton(R.string.title_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        b.show();
    }

    @Override
    public String getValue() {
        // Each label lookup relies on mapIndicationToIndex returning 0 to 3, which its default
        // branch guarantees.
        return String.format(context.getString(R.string.text_indication_idle_values),
                labels[mapIndicationToIndex(manager.getConfig().getReaderSettings().getLedMode(Indicator.GREEN))],
                labels[mapIndicationToIndex(manager.getConfig().getReaderSettings().getLedMode(Indicator.RED))],
                labels[mapIndicationToIndex(manager.getConfig().getReaderSettings().getLedMode(Indicator.BUZZER))]
        );
    }


    // Maps a stored indication mode to its position in labels.
    public final int mapIndicationToIndex(int value)
    {
        // Results 1, 2 and 3 from WriteStep.ordinal pass through unchanged. Any other result,
        // negatives included, falls back to 0, so the index is always valid for labels and an
        // unrecognised mode shows the first label.
        switch(WriteStep.ordinal(value)) {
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
