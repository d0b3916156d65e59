/*
 * Lets the user choose which of the green LED, the red LED and the buzzer are enabled in the
 * reader settings, using a multi-choice dialog. Each check or uncheck writes the updated set back
 * at once and refreshes the list. Done only closes the dialog, and there is no way to undo toggles
 * already made. getValue joins the labels of the enabled indicators into one comma-separated
 * string.
 */
package app.settings.items;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import java.util.Set;

import app.access.api.Device;
import app.access.api.ReaderDevice.Indicator;
import app.keyeditor.SettingsActivity.AdapterCallback;
import app.keyeditor.SettingsActivity.Property;
import app.keyeditor.SettingsActivity.SettingsAdapter;
import app.util.DeviceLookup;

import org.fenvinia.acmc.R;

public final class LedSetPreference extends Property {

    /**
     * A dialog row index maps to an indicator through this array, so options, labels and
     * checkedItems must keep the same order.
     */
    public final Indicator[] options = {
            Indicator.GREEN,
            Indicator.RED,
            Indicator.BUZZER
    };

    public final String[] labels;

    public final Context context;
    public final Device manager;

    public LedSetPreference(String title, Context context, Device manager) {
        super(title);

        this.context = context;
        this.manager = manager;

        labels = new String[]{
                context.getString(R.string.title_indication_green),
                context.getString(R.string.title_indication_red),
                context.getString(R.string.title_indication_buzzer)
        };
    }

    @Override
    public void onSelect(final AdapterCallback adapter) {
        // The initial check states are read once, when the dialog opens. Each later toggle fetches
        // the set again from the config before changing it.
        Set<Indicator> indicators = manager.getConfig().getReaderSettings().getEnabledLeds();
        final boolean[] checkedItems = {
                indicators.contains(Indicator.GREEN),
                indicators.contains(Indicator.RED),
                indicators.contains(Indicator.BUZZER)
        };

        AlertDialog.Builder b = new AlertDialog.Builder(context, R.style.Proxway_Dialog)
                .setTitle(title)
                .setMultiChoiceItems(labels, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        Set<Indicator> indicators = manager.getConfig().getReaderSettings().getEnabledLeds();
                        if (isChecked) {
                            indicators.add(options[which]);
                        } else {
                            indicators.remove(options[which]);
                        }
                        // Writing the set back with setEnabledLeds keeps the change in effect
                        // whether or not getEnabledLeds returned the config's own set.
                        manager.getConfig().getReaderSettings().setEnabledLeds(indicators);
                        ((SettingsAdapter) adapter).notifyDataSetChanged();
                    }
                })
                .setPositiveButton(R.string.title_done, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        b.show();
    }

    @Override
    public String getValue() {
        Set<Indicator> indicators = manager.getConfig().getReaderSettings().getEnabledLeds();
        // Builds the text in the set's iteration order, with a comma and space before every label
        // except the first. Labels are picked by indicator ordinal, so the listed indicators must
        // have ordinals 0 to 2. Example: green and buzzer enabled gives their two labels separated
        // by a comma, and an empty set gives the absent text.
        String id = "";
        for (Indicator indicator : indicators) {
            if (!TextUtils.equals(id, "")) {
                id = DeviceLookup.concat(id, ", ");
            }
            id = DeviceLookup.newBuilder(id).append(labels[indicator.ordinal()]).toString();
        }
        return TextUtils.isEmpty(id) ?
                context.getString(R.string.title_absent) :
                id;
    }
}
