/*
 * Settings row that switches green, red and the buzzer on or off through a multi-choice dialog.
 * indicationColors, indicationLabels and the selection flags share one index. Each tick writes the
 * changed set to the config at once and redraws the list, so Done only closes the dialog and there
 * is no cancel. getValue lists the labels of the enabled indicators separated by commas, or a
 * fixed absent string when none are enabled.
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

public final class IndicationSetItem extends DeviceProperty {
    public final Device app;
    public final Context context;
    public final Indicator[] indicationColors;
    public final String[] indicationLabels;

    public IndicationSetItem(String str, Context context, Device device) {
        super(str);
        this.context = context;
        this.app = device;
        this.indicationColors = new Indicator[]{Indicator.GREEN, Indicator.RED, Indicator.BUZZER};
        this.indicationLabels = new String[]{context.getString(R.string.title_indication_green), context.getString(R.string.title_indication_red), context.getString(R.string.title_indication_buzzer)};
    }

    @Override // app.keyeditor.DeviceProperty
    public void onSelect(final AdapterCallback adapter) {
        Set<Indicator> leds = ((LedState) this.app.getConfig().getReaderSettings()).getEnabledLeds();
        // Flag i starts checked when the enabled set contains indicationColors[i], so the dialog
        // opens matching the config.
        boolean[] indicationSelection = new boolean[this.indicationColors.length];
        int count = indicationSelection.length;
        for (int i = 0; i < count; i++) {
            indicationSelection[i] = leds.contains(this.indicationColors[i]);
        }
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.context, R.style.Proxway_Dialog);
        dialogBuilder.setTitle(this.title);
        dialogBuilder.setMultiChoiceItems(this.indicationLabels, indicationSelection, new DialogInterface.OnMultiChoiceClickListener() {
            @Override // android.content.DialogInterface.OnMultiChoiceClickListener
            public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
                // The set is fetched fresh on each tick, changed by one element and passed back
                // through setEnabledLeds. The change reaches the config whether or not
                // getEnabledLeds returns a live set.
                Set<Indicator> enabledLeds = ((LedState) IndicationSetItem.this.app.getConfig().getReaderSettings()).getEnabledLeds();
                if (isChecked) {
                    // Adding an indicator already in the set, or removing one that is absent,
                    // leaves the set unchanged.
                    enabledLeds.add(IndicationSetItem.this.indicationColors[which]);
                } else {
                    enabledLeds.remove(IndicationSetItem.this.indicationColors[which]);
                }
                ((LedState) IndicationSetItem.this.app.getConfig().getReaderSettings()).setEnabledLeds(enabledLeds);
                ((SettingsAdapter) adapter).notifyDataSetChanged();
            }
        });
        // Ticks are already saved, so Done only dismisses.
        dialogBuilder.setPositiveButton(R.string.title_done, new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public final void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialogBuilder.show();
    }

    @Override // app.keyeditor.DeviceProperty
    public String getValue() {
        String value = "";
        for (Indicator indicator : ((LedState) this.app.getConfig().getReaderSettings()).getEnabledLeds()) {
            // A separator goes before every label except the first, e.g. green and buzzer give the
            // green label, ", ", then the buzzer label.
            if (!TextUtils.equals(value, "")) {
                value = DeviceLookup.concat(value, ", ");
            }
            // The label is found by the enum's ordinal, so it only matches while Indicator's first
            // three constants are GREEN, RED and BUZZER in that order.
            value = DeviceLookup.newBuilder(value).append(this.indicationLabels[indicator.ordinal()]).toString();
        }
        // With no enabled indicators the loop adds nothing, and the absent string is returned
        // instead of "".
        return TextUtils.isEmpty(value) ? this.context.getString(R.string.title_absent) : value;
    }
}
