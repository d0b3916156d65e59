/*
 * Edits which of three reader indicators (green, red, buzzer) are enabled, as a checkbox list. The
 * reader settings are cast to LedState, and its enabled set is read, changed and written back on
 * every checkbox tap. Each tap therefore takes effect at once, and Done only closes the dialog.
 * getValue lists the labels of the enabled indicators, or the absent label when none are enabled.
 */
package app.settings.items;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import java.util.Set;

import app.access.api.Device;
import app.access.api.ReaderDevice.Indicator;
import app.device.led.LedState;
import app.keyeditor.SettingsActivity.AdapterCallback;
import app.keyeditor.SettingsActivity.DeviceProperty;
import app.keyeditor.SettingsActivity.PropertyAdapter;
import androidx.appcompat.app.AlertDialog;
import app.util.DeviceLookup;

import org.fenvinia.acmc.R;

public final class IndicationMultiChoiceDialog extends DeviceProperty {
    public final Device session;
    public final Context context;
    /**
     * states, labels and the checked array built in onSelect all keep the same order, so dialog
     * position which means the same indicator in each.
     */
    public final Indicator[] states = new Indicator[] {
            Indicator.GREEN,
            Indicator.RED,
            Indicator.BUZZER
    };
    public final String[] labels;

    public IndicationMultiChoiceDialog(String title,
                                       Context context,
                                       Device session) {
        super(title);
        this.context = context;
        this.session = session;
        labels = new String[] {
                context.getString(R.string.title_indication_green),
                context.getString(R.string.title_indication_red),
                context.getString(R.string.title_indication_buzzer)
        };
    }

    @Override
    public void onSelect(final AdapterCallback callback) {
        final Set<Indicator> enabledLeds = ((LedState) session.getConfig().getReaderSettings()).getEnabledLeds();
        // Starting ticks come from the current enabled set; an indicator missing from the set
        // starts unticked.
        final boolean[] checked = new boolean[] {
                enabledLeds.contains(Indicator.GREEN),
                enabledLeds.contains(Indicator.RED),
                enabledLeds.contains(Indicator.BUZZER)
        };
        final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Proxway_Dialog);
        builder.setTitle(title);
        builder.setMultiChoiceItems(labels, checked,
                    new DialogInterface.OnMultiChoiceClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                    // The set is read again on every tap instead of reusing the one taken when the
                    // dialog opened, then handed back through setEnabledLeds so the settings
                    // object receives the change.
                    Set<Indicator> enabledLeds = ((LedState) session.getConfig().getReaderSettings()).getEnabledLeds();
                    if (isChecked) enabledLeds.add(states[which]);
                    else enabledLeds.remove(states[which]);
                    ((LedState) session.getConfig().getReaderSettings()).setEnabledLeds(enabledLeds);
                    ((PropertyAdapter) callback).notifyDataSetChanged();
                }});
        // There is no cancel button because every tap has already been written by the time Done is
        // pressed.
        builder.setPositiveButton(R.string.title_done,
                new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) { dialog.dismiss(); }});
        builder.show();
    }

    @Override
    public String getValue() {
        final Set<Indicator> enabledLeds = ((LedState) session.getConfig().getReaderSettings()).getEnabledLeds();

        String value = "";
        // Labels appear in the set's iteration order, and a separator is added only before the
        // second and later labels; green and buzzer enabled give green label, separator, buzzer
        // label.
        for (final Indicator led : enabledLeds) {
            if (!TextUtils.equals(value, "")) value = DeviceLookup.withSeparator(value, ", ");
            // labels is indexed by led.ordinal(), so the Indicator constants GREEN, RED and BUZZER
            // must be declared first and in that order.
            value = DeviceLookup.toBuilder(value)
                    .append(labels[led.ordinal()])
                    .toString();
        }
        return TextUtils.isEmpty(value) ? context.getString(R.string.title_absent) : value;
    }
}
