/*
 * Offers six fixed delays in milliseconds for the reader settings' interval and shows the current
 * one by its label. Tapping a list item stores the matching delay and refreshes the list. The tap
 * also closes the dialog, so there is no confirm step.
 */
package app.settings.items;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import app.access.api.Device;
import app.device.DeviceUtilsKt;
import app.keyeditor.SettingsActivity.AdapterCallback;
import app.keyeditor.SettingsActivity.Property;
import app.keyeditor.SettingsActivity.SettingsAdapter;

import org.fenvinia.acmc.R;

public final class PulseDelayPreference extends Property {

    /**
     * A delay's position is also the position of its label and of its dialog row, so both arrays
     * must keep the same length and order.
     */
    public final int[] delays = {20, 40, 80, 120, 200, 400};
    public final String[] labels;
    public final Context context;
    public final Device manager;

    public PulseDelayPreference(String title, Context context, Device manager) {
        super(title);

        this.context = context;
        this.manager = manager;
        this.labels = new String[delays.length];
        // Each label is its delay formatted into the milliseconds template; for example, position
        // 2 formats 80.
        labels[0] = String.format(context.getString(R.string.text_time_milliseconds), delays[0]);
        labels[1] = String.format(context.getString(R.string.text_time_milliseconds), delays[1]);
        labels[2] = String.format(context.getString(R.string.text_time_milliseconds), delays[2]);
        labels[3] = String.format(context.getString(R.string.text_time_milliseconds), delays[3]);
        labels[4] = String.format(context.getString(R.string.text_time_milliseconds), delays[4]);
        labels[5] = String.format(context.getString(R.string.text_time_milliseconds), delays[5]);
    }

    @Override
    public void onSelect(final AdapterCallback adapter) {
        AlertDialog.Builder b = new AlertDialog.Builder(context, R.style.Proxway_Dialog)
                .setTitle(title)
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row, so the fourth row stores 120.
                        manager.getConfig().getReaderSettings().setIntervalMs(delays[which]);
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
        // The stored interval is turned into a position with findClosestIndex, and the label at
        // that position is shown. The returned index must lie within 0 to 5 for the lookup to
        // succeed.
        int closestIndex = DeviceUtilsKt.findClosestIndex(delays, manager.getConfig().getReaderSettings().getIntervalMs());
        return labels[closestIndex];
    }
}
