/*
 * Sets an idle mode for each of the green, red and buzzer indicators using three number pickers
 * over the same four labels, and summarises all three in one formatted line. Stored modes 1..4 map
 * to picker positions through toLevelIndex, and positions map back through levelValues, so modes
 * 1..4 come back unchanged. Any other stored mode shows as the first label and is saved as 1 if OK
 * is pressed. Nothing is written until OK, which then writes all three modes and refreshes the
 * adapter.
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
import app.access.api.ReaderDevice.Capability;
import app.access.api.ReaderDevice.Indicator;
import app.device.led.LedState;
import app.keyeditor.SettingsActivity.AdapterCallback;
import app.keyeditor.SettingsActivity.DeviceProperty;
import app.keyeditor.SettingsActivity.SettingsAdapter;

import org.fenvinia.acmc.R;

public final class TripleIndicationItem extends DeviceProperty {

    public final Context context;
    public final Device device;

    /**
     * levelValues[i] is the stored mode for levelTitles[i], and toLevelIndex is its inverse for
     * 1..4.
     */
    public final int[] levelValues = {1, 2, 3, 4};
    public final String[] levelTitles;

    public TripleIndicationItem(String title, Context context, Device device) {
        super(title);
        this.context = context;
        this.device = device;
        levelTitles = new String[]{
                context.getString(R.string.title_indication_never),
                context.getString(R.string.title_indication_always),
                context.getString(R.string.title_indication_external),
                context.getString(R.string.title_indication_external_inverse)
        };
    }

    @Override
    public void onSelect(final AdapterCallback callback) {
        // The layout must provide title1..title3 and picker1..picker3.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_triple_number_picker, null);

        ((TextView) view.findViewById(R.id.title1)).setText(R.string.title_indication_green);
        final NumberPicker greenPicker = (NumberPicker) view.findViewById(R.id.picker1);
        // Blocks the picker's inner text field from taking focus, so the value changes only by
        // scrolling.
        greenPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        greenPicker.setMinValue(0);
        // Range 0..3 matches the four labels passed to setDisplayedValues.
        greenPicker.setMaxValue(levelTitles.length - 1);
        // The stored mode becomes a position; for example, mode 3 becomes index 2, the external
        // label.
        greenPicker.setValue(toLevelIndex(((LedState) device.getConfig().getReaderSettings()).getLedMode(Indicator.GREEN)));
        greenPicker.setDisplayedValues(levelTitles);

        ((TextView) view.findViewById(R.id.title2)).setText(R.string.title_indication_red);
        final NumberPicker redPicker = (NumberPicker) view.findViewById(R.id.picker2);
        redPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        redPicker.setMinValue(0);
        redPicker.setMaxValue(levelTitles.length - 1);
        redPicker.setValue(toLevelIndex(((LedState) device.getConfig().getReaderSettings()).getLedMode(Indicator.RED)));
        redPicker.setDisplayedValues(levelTitles);

        ((TextView) view.findViewById(R.id.title3)).setText(R.string.title_indication_buzzer);
        final NumberPicker buzzerPicker = (NumberPicker) view.findViewById(R.id.picker3);
        buzzerPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        buzzerPicker.setMinValue(0);
        buzzerPicker.setMaxValue(levelTitles.length - 1);
        buzzerPicker.setValue(toLevelIndex(((LedState) device.getConfig().getReaderSettings()).getLedMode(Indicator.BUZZER)));
        buzzerPicker.setDisplayedValues(levelTitles);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, R.style.Proxway_Dialog);
        // No dialog title; the three TextViews in the layout name each picker.
        alertDialogBuilder.setView(view);
        alertDialogBuilder.setPositiveButton(R.string.title_ok, new DialogInterface.OnClickListener() {
            // All three modes are written even if unchanged; for example, a buzzer picker at
            // position 3 stores 4.
            public void onClick(DialogInterface dialog, int id) {
                ((LedState) device.getConfig().getReaderSettings()).
                        setLedMode(Indicator.GREEN, levelValues[greenPicker.getValue()]);
                ((LedState) device.getConfig().getReaderSettings()).
                        setLedMode(Indicator.RED, levelValues[redPicker.getValue()]);
                ((LedState) device.getConfig().getReaderSettings()).
                        setLedMode(Indicator.BUZZER, levelValues[buzzerPicker.getValue()]);
                ((SettingsAdapter) callback).notifyDataSetChanged();
            }
        });
        alertDialogBuilder.setNegativeButton(R.string.title_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        alertDialogBuilder.show();
    }

    @Override
    public String getValue() {
        // One capability object is read and cast for each of the three lookups.
        Capability led = device.getConfig().getReaderSettings();

        // The format string receives three labels in green, red, buzzer order.
        return String.format(context.getString(R.string.text_indication_idle_values),
                levelTitles[toLevelIndex(((LedState) led).getLedMode(Indicator.GREEN))],
                levelTitles[toLevelIndex(((LedState) led).getLedMode(Indicator.RED))],
                levelTitles[toLevelIndex(((LedState) led).getLedMode(Indicator.BUZZER))]);
    }

    // Maps a stored indication mode to its position in levelTitles
    public final int toLevelIndex(int level) {
        // Shifting by one gives 2→1, 3→2 and 4→3. Mode 1 and any unlisted value (0, 5 or negative)
        // fall to index 0.
        switch (level - 1) {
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
