/*
 * Toggles the green, red and buzzer indicators in a multi-choice dialog. Each tick or untick
 * immediately updates the enabled set in the LedState reader settings and refreshes the adapter.
 * Done only closes the dialog. getValue joins the labels of the enabled indicators with commas, or
 * returns the title_absent text when none are enabled.
 */
package app.settings.items;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import java.util.Set;

import org.fenvinia.acmc.R;

import app.access.api.Device;
import app.access.api.ReaderDevice.Indicator;
import app.device.led.LedState;
import app.keyeditor.SettingsActivity.AdapterCallback;
import app.keyeditor.SettingsActivity.DeviceProperty;
import app.keyeditor.SettingsActivity.SettingsAdapter;
import androidx.appcompat.app.AlertDialog;

public final class IndicationChoiceItem extends DeviceProperty {

    public final Context context;
    public final Device device;
    /**
     * indications, labels and the checked-state array in onSelect share one order, so row i always
     * refers to indications[i].
     */
    public final Indicator[] indications = {
            Indicator.GREEN, Indicator.RED, Indicator.BUZZER
    };
    public final String[] labels;

    public IndicationChoiceItem(String title, Context context, Device device) {
        super(title);
        this.context = context;
        this.device = device;

        this.labels = new String[]{
                context.getString(R.string.title_indication_green),
                context.getString(R.string.title_indication_red),
                context.getString(R.string.title_indication_buzzer),
        };
    }

    @Override
    public final void onSelect(final AdapterCallback adapter) {
        Set<Indicator> enabledLeds = ((LedState) this.device.getConfig().getReaderSettings()).getEnabledLeds();

        // The initial ticks mirror the current enabled set, one flag per row in the same order as
        // indications.
        final boolean[] b = {
                enabledLeds.contains(Indicator.GREEN),
                enabledLeds.contains(Indicator.RED),
                enabledLeds.contains(Indicator.BUZZER)
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context, R.style.Proxway_Dialog);
        builder.setTitle(this.title);
        builder.setMultiChoiceItems(labels, b, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i, boolean b) {
                Set<Indicator> enabledLeds = ((LedState) IndicationChoiceItem.this.device.getConfig().getReaderSettings()).getEnabledLeds();
                if (b) {
                    enabledLeds.add(indications[i]);
                } else {
                    enabledLeds.remove(indications[i]);
                }

                ((LedState) IndicationChoiceItem.this.device.getConfig().getReaderSettings()).setEnabledLeds(enabledLeds);
                ((SettingsAdapter) adapter).notifyDataSetChanged();
            }
        });

        // There is no cancel button, because every tick has already been written to the settings.
        builder.setPositiveButton(
                R.string.title_done,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }
        );
        builder.show();
    }

    @Override
    public String getValue() {
        String str = "";
        // Text order follows the set's iteration order. labels is indexed by ordinal, so each
        // enabled Indicator's ordinal must be 0, 1 or 2 and must line up with the label order.
        for (Indicator ind : ((LedState) device.getConfig().getReaderSettings()).getEnabledLeds()) {
            // A separator goes in only before the second and later names; for example, two enabled
            // indicators give "first, second".
            if (false == TextUtils.equals(str, "")) {
                str = str + ", ";
            }
            str = str + labels[ind.ordinal()];
        }
        // An empty enabled set leaves str empty, so the title_absent text is shown instead.
        if (TextUtils.isEmpty(str)) {
            str = this.context.getString(R.string.title_absent);
        }
        return str;
    }
}
