/*
 * Toggles which of three reader indicators (green, red, buzzer) are enabled, using a multi-choice
 * dialog, and lists the enabled ones by name. The checkboxes start from the current enabled set.
 * Each tap writes straight to LedState and refreshes the adapter, so Done only closes the dialog
 * and there is no cancel to undo taps. getValue rebuilds the comma-separated summary from the same
 * enabled set.
 */
package app.settings.items;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import androidx.appcompat.app.AlertDialog;

import java.util.Set;

import app.access.api.Device;
import app.access.api.ReaderDevice.Indicator;
import app.device.led.LedState;
import app.keyeditor.SettingsActivity.AdapterCallback;
import app.keyeditor.SettingsActivity.DeviceProperty;
import app.keyeditor.SettingsActivity.SettingsAdapter;
import app.util.DeviceLookup;

import org.fenvinia.acmc.R;

public final class IndicationMultiItem extends DeviceProperty {

    public final Context context;
    public final Device device;

    /**
     * Order must match indicationTitles and the states array in onSelect, because the row index
     * picks from all three. getValue instead indexes indicationTitles by Indicator.ordinal(), so
     * labels line up with that enum's declaration order.
     */
    public final Indicator[] indicationStates = new Indicator[]{Indicator.GREEN, Indicator.RED, Indicator.BUZZER};
    public final String[] indicationTitles;

    public IndicationMultiItem(String title, Context context, Device device) {
        super(title);
        this.context = context;
        this.device = device;
        indicationTitles = new String[]{
                context.getString(R.string.title_indication_green),
                context.getString(R.string.title_indication_red),
                context.getString(R.string.title_indication_buzzer),
        };
    }

    @Override
    public void onSelect(final AdapterCallback callback) {
        Set<Indicator> enabledLeds = ((LedState) device.getConfig().getReaderSettings()).getEnabledLeds();
        // Checked flags in dialog row order, read once when the dialog opens.
        final boolean[] states = {enabledLeds.contains(Indicator.GREEN),
                enabledLeds.contains(Indicator.RED),
                enabledLeds.contains(Indicator.BUZZER)
        };
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, R.style.Proxway_Dialog);
        alertDialogBuilder.setTitle(this.title);
        alertDialogBuilder.setMultiChoiceItems(indicationTitles, states, new DialogInterface.OnMultiChoiceClickListener() {
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                // The set is read again on every tap, changed by one indicator, and passed back
                // through setEnabledLeds.
                Set<Indicator> leds = ((LedState) device.getConfig().getReaderSettings()).getEnabledLeds();
                if (isChecked) {
                    leds.add(indicationStates[which]);
                } else {
                    leds.remove(indicationStates[which]);
                }
                ((LedState) device.getConfig().getReaderSettings()).setEnabledLeds(leds);
                ((SettingsAdapter) callback).notifyDataSetChanged();
            }
        });
        alertDialogBuilder.setPositiveButton(R.string.title_done, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        alertDialogBuilder.show();
    }

    @Override
    public String getValue() {
        // Joins enabled names in the set's iteration order; green and buzzer enabled gives the
        // green title, ", ", then the buzzer title.
        String summary = "";
        for (Indicator indicator : ((LedState) device.getConfig().getReaderSettings()).getEnabledLeds()) {
            // The separator goes only before the second and later names.
            if (!TextUtils.equals(summary, "")) {
                summary = DeviceLookup.appendSeparator(summary, ", ");
            }
            summary = DeviceLookup.newStringBuilder(summary).append(indicationTitles[indicator.ordinal()]).toString();
        }

        // An empty set leaves the summary empty, so the absent label is shown instead.
        if (TextUtils.isEmpty(summary)) {
            summary = context.getString(R.string.title_absent);
        }

        return summary;
    }
}
