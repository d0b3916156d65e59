/*
 * Offers six fixed millisecond presets for the reader's LedState interval as a tap-to-choose list.
 * A tap writes the matching number through setIntervalMs and refreshes the adapter. getValue maps
 * the stored interval back onto a preset through findClosestIndex and shows that preset's label,
 * so the row always reads as one of the six choices.
 */
package app.settings.items;

import android.content.Context;
import android.content.DialogInterface;

import app.device.DeviceUtilsKt;
import app.access.api.Device;
import app.device.led.LedState;
import app.keyeditor.SettingsActivity.AdapterCallback;
import app.keyeditor.SettingsActivity.DeviceProperty;
import app.keyeditor.SettingsActivity.PropertyAdapter;
import androidx.appcompat.app.AlertDialog;

import org.fenvinia.acmc.R;

public final class PollDelayDialog extends DeviceProperty {
    public final Device session;
    public final Context context;
    /**
     * values and labels share indices: label i is built from values[i], and tapping item i writes
     * values[i].
     */
    public final int[] values = { 20, 40, 80, 120, 200, 400 };
    public final String[] labels;

    public PollDelayDialog(String title,
                           Context context,
                           Device session) {
        super(title);
        this.context = context;
        this.session = session;
        // Each label is the millisecond format string filled with its number, for example 120
        // becomes that string with 120 in it.
        labels = new String[] {
                String.format(context.getString(R.string.text_time_milliseconds), values[0]),
                String.format(context.getString(R.string.text_time_milliseconds), values[1]),
                String.format(context.getString(R.string.text_time_milliseconds), values[2]),
                String.format(context.getString(R.string.text_time_milliseconds), values[3]),
                String.format(context.getString(R.string.text_time_milliseconds), values[4]),
                String.format(context.getString(R.string.text_time_milliseconds), values[5])
        };
    }

    @Override
    public void onSelect(final AdapterCallback callback) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Proxway_Dialog);
        builder.setTitle(title);
        // An item tap writes at once; a setItems list closes the dialog after the tap, so there is
        // no OK button.
        builder.setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((LedState) session.getConfig().getReaderSettings()).setIntervalMs(values[which]);
                        ((PropertyAdapter) callback).notifyDataSetChanged();
                    }});
        // Cancel only closes the dialog; the interval stays as it was.
        builder.setNegativeButton(R.string.title_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) { dialog.dismiss(); }});
        builder.show();
    }

    @Override
    public String getValue() {
        // The index returned by findClosestIndex selects the label, so it must fall in 0 to 5.
        return labels[DeviceUtilsKt.findClosestIndex(values, ((LedState) session.getConfig().getReaderSettings()).getIntervalMs())];
    }
}
