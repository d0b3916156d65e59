/*
 * Chooses an indicator interval from six presets, 20 to 400 ms, and shows the current one. The
 * config's reader settings are cast to LedState. A tap writes the matching milliseconds entry
 * through setIntervalMs. The row value reads getIntervalMs back and shows the label at the index
 * findClosestIndex gives.
 */
package app.settings.items;

import android.content.Context;
import android.content.DialogInterface;

import org.fenvinia.acmc.R;

import app.access.api.Device;
import app.device.led.LedState;
import app.device.DeviceUtilsKt;
import app.keyeditor.SettingsActivity.AdapterCallback;
import app.keyeditor.SettingsActivity.DeviceProperty;
import app.keyeditor.SettingsActivity.PropertyAdapter;
import androidx.appcompat.app.AlertDialog;

public final class TimeMillisecondsItem extends DeviceProperty {
    public final Context context;
    public final Device device;
    /**
     * Parallel to labels: labels[i] is milliseconds[i] put into the millisecond format string, so
     * 80 gives the text for 80 ms.
     */
    public final int[] milliseconds = new int[]{20, 40, 80, 120, 200, 400};
    public final String[] labels;

    public TimeMillisecondsItem(String title, Context context, Device device) {
        super(title);
        this.context = context;
        this.device = device;
        labels = new String[]{
                String.format(context.getString(R.string.text_time_milliseconds), milliseconds[0]),
                String.format(context.getString(R.string.text_time_milliseconds), milliseconds[1]),
                String.format(context.getString(R.string.text_time_milliseconds), milliseconds[2]),
                String.format(context.getString(R.string.text_time_milliseconds), milliseconds[3]),
                String.format(context.getString(R.string.text_time_milliseconds), milliseconds[4]),
                String.format(context.getString(R.string.text_time_milliseconds), milliseconds[5])};
    }

    @Override
    public void onSelect(AdapterCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Proxway_Dialog);
        builder.setTitle(title);
        // A tap applies at once and closes the list; cancel leaves the interval as it was.
        builder.setItems(labels, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((LedState) device.getConfig().getReaderSettings()).setIntervalMs(milliseconds[which]);
                ((PropertyAdapter) callback).notifyDataSetChanged();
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
        // A stored value outside the presets still shows the label at the index found for it,
        // which must lie within 0..5.
        return labels[DeviceUtilsKt.findClosestIndex(milliseconds, ((LedState) device.getConfig().getReaderSettings()).getIntervalMs())];
    }
}
