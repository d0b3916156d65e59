/*
 * Lets the user switch each of three reader indicators (green, red, buzzer) on or off in a
 * multi-choice dialog, and lists the enabled ones as the row value. The config's reader settings
 * are cast to LedState. Its enabled-LED set is read to tick the boxes and is rewritten on every
 * toggle. The three arrays run in parallel: position 0 is green, 1 is red and 2 is buzzer.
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

import org.fenvinia.acmc.R;

public final class IndicationItem extends DeviceProperty {
    public final Context context;
    public final Device device;
    /**
     * Maps a dialog position to its indicator, so it must keep the same order as labels and
     * checked.
     */
    public final Indicator[] indications = new Indicator[]{Indicator.GREEN, Indicator.RED, Indicator.BUZZER};
    public final String[] labels;

    public IndicationItem(String title, Context context, Device device) {
        super(title);
        this.context = context;
        this.device = device;
        labels = new String[]{
                context.getString(R.string.title_indication_green),
                context.getString(R.string.title_indication_red),
                context.getString(R.string.title_indication_buzzer)
        };
    }

    @Override
    public void onSelect(AdapterCallback callback) {
        // Each box's initial tick state comes from this set at the moment the dialog opens.
        Set<Indicator> enabled = ((LedState) device.getConfig().getReaderSettings()).getEnabledLeds();
        boolean[] checked = new boolean[]{
                enabled.contains(Indicator.GREEN),
                enabled.contains(Indicator.RED),
                enabled.contains(Indicator.BUZZER)};

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Proxway_Dialog);
        builder.setTitle(title);
        builder.setMultiChoiceItems(labels, checked, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                // Each toggle is applied immediately: the set is re-read, changed and written
                // back. There is no cancel, and Done only closes the dialog.
                Set<Indicator> enabled = ((LedState) device.getConfig().getReaderSettings()).getEnabledLeds();
                if (isChecked) enabled.add(indications[which]);
                else enabled.remove(indications[which]);
                ((LedState) device.getConfig().getReaderSettings()).setEnabledLeds(enabled);
                ((PropertyAdapter) callback).notifyDataSetChanged();
            }
        });
        builder.setPositiveButton(R.string.title_done, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public String getValue() {
        String value = "";
        // Entries are joined with ", " in the set's iteration order. labels is indexed by ordinal,
        // so Indicator's first three constants must be GREEN, RED and BUZZER, in that order.
        for (Indicator indication : ((LedState) device.getConfig().getReaderSettings()).getEnabledLeds()) {
            if (!TextUtils.equals(value, "")) value += ", ";
            value += labels[indication.ordinal()];
        }
        // With nothing enabled, the absent string is shown. With GREEN and BUZZER enabled, their
        // two labels are shown joined by a comma.
        return TextUtils.isEmpty(value) ? context.getString(R.string.title_absent) : value;
    }
}
