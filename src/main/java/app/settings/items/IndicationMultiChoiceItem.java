/*
 * Settings row for which of the green, red and buzzer indicators are enabled, read from the reader
 * settings cast to LedState on every access. Selecting it opens a multi-choice dialog whose
 * checkboxes write through to the config on every tap; Done only closes the dialog. getValue lists
 * the labels of the enabled indicators.
 */
package app.settings.items;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import androidx.appcompat.app.AlertDialog;

import java.util.Set;

import org.fenvinia.acmc.R;

import app.access.api.Device;
import app.access.api.ReaderDevice.Indicator;
import app.device.led.LedState;
import app.keyeditor.SettingsActivity;
import app.util.DeviceLookup;

public final class IndicationMultiChoiceItem extends SettingsActivity.DeviceProperty {
    public final Context context;
    public final Device device;
    /**
     * indications and labels share one order, GREEN, RED, BUZZER, so one dialog position indexes
     * both arrays.
     */
    public final Indicator[] indications;
    public final String[] labels;

    public IndicationMultiChoiceItem(String title, Context context, Device device) {
        super(title);

        Indicator[] enumArr = new Indicator[3];
        enumArr[0] = Indicator.GREEN;
        enumArr[1] = Indicator.RED;
        enumArr[2] = Indicator.BUZZER;
        this.indications = enumArr;
        this.context = context;
        this.device = device;
        this.labels = new String[]{context.getString(R.string.title_indication_green), context.getString(R.string.title_indication_red), context.getString(R.string.title_indication_buzzer)};
    }

    @Override
    public void onSelect(final SettingsActivity.AdapterCallback callback) {
        Set<Indicator> set = ((LedState) this.device.getConfig().getReaderSettings()).getEnabledLeds();
        // The checked flags follow that same order; for example, a set holding GREEN and BUZZER
        // gives {true, false, true}.
        boolean[] checked = new boolean[]{set.contains(Indicator.GREEN), set.contains(Indicator.RED), set.contains(Indicator.BUZZER)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context, R.style.Proxway_Dialog);
        String str = this.title;
        builder.setTitle(str);
        builder.setMultiChoiceItems(this.labels, checked, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                // Each tap fetches the enabled set again, adds or removes the tapped indicator,
                // stores the set back and refreshes the adapter. Changes therefore apply at once
                // and are not undone when the dialog closes.
                Set<Indicator> set = ((LedState) IndicationMultiChoiceItem.this.device.getConfig().getReaderSettings()).getEnabledLeds();
                if (isChecked) {
                    set.add(indications[which]);
                } else {
                    set.remove(indications[which]);
                }
                ((LedState) IndicationMultiChoiceItem.this.device.getConfig().getReaderSettings()).setEnabledLeds(set);
                ((SettingsActivity.SettingsAdapter) callback).notifyDataSetChanged();
            }
        });
        builder.setPositiveButton(R.string.title_done, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public String getValue() {
        String text = "";
        // Labels are picked by the indicator's ordinal, which relies on the ordinals of the
        // enabled indicators falling within the three labels in the same order.
        for (Indicator indicator : ((LedState) this.device.getConfig().getReaderSettings()).getEnabledLeds()) {
            if (!TextUtils.equals(text, "")) {
                text = DeviceLookup.concat(text, ", ");
            }
            text = DeviceLookup.newBuilder(text).append(this.labels[indicator.ordinal()]).toString();
        }
        // An empty set leaves text empty and falls back to the absent string. For GREEN and RED,
        // the ", " separator is passed in before the second label, following the set's iteration
        // order.
        return TextUtils.isEmpty(text) ? this.context.getString(R.string.title_absent) : text;
    }
}
