/*
 * Presents the green, red and buzzer indicators as ticked rows in a multi-choice dialog. Every
 * change of a tick is applied at once to the enabled set in the LedState reader settings, and the
 * adapter is refreshed each time. Done just dismisses the dialog. getValue lists the enabled
 * indicators' labels with commas, or returns the title_absent text when the set is empty.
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

public final class IndicationChoiceListItem extends DeviceProperty {

    public final Context context;
    public final Device device;
    /**
     * Row i, labels[i] and the initial checked flag at i all refer to indications[i], so the three
     * must keep the same order.
     */
    public final Indicator[] indications = {
            Indicator.GREEN, Indicator.RED, Indicator.BUZZER
    };
    public final String[] labels;

    public IndicationChoiceListItem(String title, Context context, Device device) {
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

        // These starting ticks come from the enabled set as it is when the dialog opens.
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
                Set<Indicator> enabledLeds = ((LedState) IndicationChoiceListItem.this.device.getConfig().getReaderSettings()).getEnabledLeds();
                if (b) {
                    enabledLeds.add(indications[i]);
                } else {
                    enabledLeds.remove(indications[i]);
                }

                ((LedState) IndicationChoiceListItem.this.device.getConfig().getReaderSettings()).setEnabledLeds(enabledLeds);
                ((SettingsAdapter) adapter).notifyDataSetChanged();
            }
        });

        // Only a Done button is offered, since each change is already stored when its row is
        // tapped.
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
        // Names appear in the set's iteration order. Because labels is looked up by ordinal, every
        // enabled Indicator needs an ordinal from 0 to 2 that matches the label order.
        for (Indicator ind : ((LedState) device.getConfig().getReaderSettings()).getEnabledLeds()) {
            // The comma is added only once str already holds a name, so a single enabled indicator
            // shows no separator.
            if (false == TextUtils.equals(str, "")) {
                str = str + ", ";
            }
            str = str + labels[ind.ordinal()];
        }
        // With nothing enabled, str is still empty here and is replaced by the title_absent text.
        if (TextUtils.isEmpty(str)) {
            str = this.context.getString(R.string.title_absent);
        }
        return str;
    }
}
