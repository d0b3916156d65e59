/*
 * Offers six fixed LED interval choices in a list dialog and stores the tapped one in the reader
 * settings. durations and labels are parallel arrays: labels[i] names durations[i], and the same
 * index links the tap handler and getValue. Both paths cast getReaderSettings to LedState, so that
 * object must be one.
 */
package app.settings.items;

import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;

import app.access.api.Device;
import app.device.DeviceUtilsKt;
import app.device.led.LedState;
import app.keyeditor.SettingsActivity;
import androidx.appcompat.app.AlertDialog;

import org.fenvinia.acmc.R;

public final class ResponseTimeItem2 extends SettingsActivity.DeviceProperty {
    public final Device settings;
    public final Context context;

    /**
     * Adding or reordering a value needs a matching label, since the constructor reads
     * durations[0] to durations[5] by position.
     */
    public final int[] durations = new int[]{20, 40, 80, 120, 200, 400};
    public final String[] labels;

    public ResponseTimeItem2(@NonNull String title,
                             @NonNull Context context,
                             @NonNull Device settings) {
        super(title);
        this.context = context;
        this.settings = settings;

        // Labels are built once here, so they keep the locale of the context at construction time.
        labels = new String[]{
                String.format(context.getString(R.string.text_time_milliseconds), durations[0]),
                String.format(context.getString(R.string.text_time_milliseconds), durations[1]),
                String.format(context.getString(R.string.text_time_milliseconds), durations[2]),
                String.format(context.getString(R.string.text_time_milliseconds), durations[3]),
                String.format(context.getString(R.string.text_time_milliseconds), durations[4]),
                String.format(context.getString(R.string.text_time_milliseconds), durations[5])
        };
    }

    @Override
    public void onSelect(@NonNull SettingsActivity.AdapterCallback adapter) {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(context, R.style.Proxway_Dialog);
        builder.setTitle(title);
        // Tapping an item closes the dialog and stores durations[i]; no item is marked as checked,
        // so the list does not show the current value.
        builder.setItems(labels, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                ((LedState)settings.getConfig().getReaderSettings())
                        .setIntervalMs(durations[i]);
                ((SettingsActivity.PropertiesAdapter) adapter).notifyDataSetChanged();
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

    @NonNull
    @Override
    public String getValue() {
        // The stored interval is turned into an index by findClosestIndex and that index picks the
        // label, so it must lie in 0-5.
        return labels[DeviceUtilsKt.findClosestIndex(durations,
                ((LedState)settings.getConfig().getReaderSettings()).getIntervalMs())];
    }
}
