/*
 * Selects a response interval in milliseconds from a list dialog and shows the stored one as a
 * label. A click writes responseTimes[i] to the LedState reader settings through setIntervalMs and
 * refreshes the adapter. getValue maps the value from getIntervalMs back to a label with
 * findClosestIndex.
 */
package app.settings.items;

import android.content.Context;
import android.content.DialogInterface;

import org.fenvinia.acmc.R;

import app.device.DeviceUtilsKt;
import app.access.api.Device;
import app.device.led.LedState;
import app.keyeditor.SettingsActivity.AdapterCallback;
import app.keyeditor.SettingsActivity.DeviceProperty;
import app.keyeditor.SettingsActivity.SettingsAdapter;
import androidx.appcompat.app.AlertDialog;

public final class ResponseTimeItem extends DeviceProperty {

    public final Context context;
    public final Device device;
    public final String[] labels;
    /**
     * These six values are matched by position with the six labels, so the two arrays must stay in
     * step.
     */
    public final int[] responseTimes = {20, 40, 80, 120, 200, 400};

    public ResponseTimeItem(String title, Context context, Device device) {
        super(title);
        this.context = context;
        this.device = device;

        // Each label formats one number into the text_time_milliseconds string, using the same
        // value as the matching entry in responseTimes.
        this.labels = new String[]{
                String.format(context.getString(R.string.text_time_milliseconds), 20),
                String.format(context.getString(R.string.text_time_milliseconds), 40),
                String.format(context.getString(R.string.text_time_milliseconds), 80),
                String.format(context.getString(R.string.text_time_milliseconds), 120),
                String.format(context.getString(R.string.text_time_milliseconds), 200),
                String.format(context.getString(R.string.text_time_milliseconds), 400)
        };
    }

    @Override
    public final void onSelect(final AdapterCallback adapter) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context, R.style.Proxway_Dialog);
        builder.setTitle(this.title);
        // Row i stores responseTimes[i]; for example, the fifth row stores 200. The adapter
        // refresh then shows the new label.
        builder.setItems(this.labels, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                ((LedState) device.getConfig().getReaderSettings()).setIntervalMs(responseTimes[i]);
                ((SettingsAdapter) adapter).notifyDataSetChanged();
            }
        });

        builder.setNegativeButton(R.string.title_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        builder.show();
    }

    @Override
    public final String getValue() {
        // findClosestIndex must return 0 to 5, since its result indexes the labels array with no
        // range check.
        return this.labels[DeviceUtilsKt.findClosestIndex(
                responseTimes,
                ((LedState) this.device.getConfig().getReaderSettings()).getIntervalMs()
        )];
    }
}
