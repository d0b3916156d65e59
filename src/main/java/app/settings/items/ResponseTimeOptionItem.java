/*
 * Lets the user choose a response interval from six millisecond values in a list dialog. A click
 * stores the chosen value in the LedState reader settings through setIntervalMs and redraws the
 * settings list through the adapter. getValue reads getIntervalMs and returns the label at the
 * index given by findClosestIndex.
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

public final class ResponseTimeOptionItem extends DeviceProperty {

    public final Context context;
    public final Device device;
    public final String[] labels;
    /**
     * This array is parallel to labels, so index i of each refers to the same interval.
     */
    public final int[] responseTimes = {20, 40, 80, 120, 200, 400};

    public ResponseTimeOptionItem(String title, Context context, Device device) {
        super(title);
        this.context = context;
        this.device = device;

        // Every label is the text_time_milliseconds string formatted with the same number as the
        // responseTimes entry at that index.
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
    public final void onSelect(final AdapterCallback adapterCallback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context, R.style.Proxway_Dialog);
        builder.setTitle(this.title);
        // Tapping row i writes responseTimes[i]; for example, the last row writes 400.
        builder.setItems(this.labels, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                ((LedState) device.getConfig().getReaderSettings()).setIntervalMs(responseTimes[i]);
                ((SettingsAdapter) adapterCallback).notifyDataSetChanged();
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
        // The index from findClosestIndex goes straight into labels, so it has to lie between 0
        // and 5.
        return this.labels[DeviceUtilsKt.findClosestIndex(
                responseTimes,
                ((LedState) this.device.getConfig().getReaderSettings()).getIntervalMs()
        )];
    }
}
