/*
 * Lets the user pick an LED interval from six fixed durations and shows the current one. durations
 * and labels are parallel arrays: the label at an index describes the duration at the same index.
 * onSelect stores the picked duration through the reader settings cast to LedState and refreshes
 * the list.
 */
package app.settings.items;

import android.content.Context;
import android.content.DialogInterface;
import androidx.appcompat.app.AlertDialog;

import org.fenvinia.acmc.R;

import app.device.DeviceUtilsKt;
import app.access.api.Device;
import app.device.led.LedState;
import app.keyeditor.SettingsActivity.AdapterCallback;
import app.keyeditor.SettingsActivity.DeviceProperty;
import app.keyeditor.SettingsActivity.SettingsAdapter;

public final class ResponseTimeItem4 extends DeviceProperty {
    public final Context context;
    public final Device settings;
    /**
     * The order of these values must match labels, because a list position indexes both arrays.
     */
    public final int[] durations = new int[] {20, 40, 80, 120, 200, 400};
    public final String[] labels;

    public ResponseTimeItem4(String title, Context context, Device settings) {
        super(title);
        this.context = context;
        this.settings = settings;
        // Each label fills the milliseconds template with the duration at the same index. Adding a
        // duration means adding a label in the same position.
        labels = new String[]{
                String.format(context.getString(R.string.text_time_milliseconds), 20),
                String.format(context.getString(R.string.text_time_milliseconds), 40),
                String.format(context.getString(R.string.text_time_milliseconds), 80),
                String.format(context.getString(R.string.text_time_milliseconds), 120),
                String.format(context.getString(R.string.text_time_milliseconds), 200),
                String.format(context.getString(R.string.text_time_milliseconds), 400)};
    }

    @Override
    public void onSelect(final AdapterCallback adapter) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Proxway_Dialog);
        builder.setTitle(title);
        builder.setItems(labels, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int index) {
                ((LedState)settings.getConfig().getReaderSettings()).setIntervalMs(durations[index]);
                ((SettingsAdapter) adapter).notifyDataSetChanged();
            }
        });
        builder.setNegativeButton(R.string.title_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public String getValue() {
        int duration = ((LedState)settings.getConfig().getReaderSettings()).getIntervalMs();
        // A stored interval that is not in durations still maps to a label, through the index
        // findClosestIndex returns.
        int index = DeviceUtilsKt.findClosestIndex(durations, duration);
        return labels[index];
    }
}
