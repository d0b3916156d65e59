/*
 * Sets a distance value for the device with a seek bar and shows it as one of four named ranges.
 * The seek bar is offset by 10. It reads getRetries and writes through setDelay. The row value
 * shows the label at the index findClosestIndex picks in distances for getRetries. The row is
 * enabled only when the mounting type is GATE.
 */
package app.settings.items;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;


import app.access.api.Device;
import app.access.api.ReaderDevice.DoorType;
import app.device.DeviceUtilsKt;
import app.keyeditor.SettingsActivity.AdapterCallback;
import app.keyeditor.SettingsActivity.DeviceProperty;
import app.keyeditor.SettingsActivity.PropertyAdapter;
import androidx.appcompat.app.AlertDialog;

import org.fenvinia.acmc.R;

public final class TargetDistanceItem extends DeviceProperty {
    public final Context context;
    public final Device device;
    /**
     * Parallel to labels: close, near, medium and far.
     */
    public final int[] distances = new int[]{0, 10, 40, 90};
    public final String[] labels;

    public TargetDistanceItem(String title, Context context, Device device) {
        super(title);
        this.context = context;
        this.device = device;
        labels = new String[]{
                context.getResources().getString(R.string.title_mobile_id_distance_close),
                context.getResources().getString(R.string.title_mobile_id_distance_near),
                context.getResources().getString(R.string.title_mobile_id_distance_medium),
                context.getResources().getString(R.string.title_mobile_id_distance_far)};
    }

    @Override
    public void onSelect(AdapterCallback callback) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_target_distance_editor, null);
        SeekBar seekBar = view.findViewById(R.id.distance);
        // the seek bar starts at 0, the stored value at 10
        seekBar.setMax(80);
        // Stored values 10..90 map to progress 0..80; for example, 40 gives 30. ProgressBar clamps
        // out-of-range progress, so a stored 5 shows at 0.
        seekBar.setProgress(device.getConfig().getInfo().getDeviceSettings().getRetries() - 10);

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Proxway_Dialog);
        builder.setTitle(title);
        builder.setView(view);
        builder.setPositiveButton(R.string.title_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Progress 30 writes 40. Progress is held within 0..80, so the written value
                // always lies in 10..90, whatever was stored before.
                device.getConfig().getInfo().getDeviceSettings().setDelay(seekBar.getProgress() + 10);
                ((PropertyAdapter) callback).notifyDataSetChanged();
            }
        });
        builder.setNegativeButton(R.string.title_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // The value is written only on OK; moving the bar alone changes nothing.
        builder.show();
    }

    @Override
    public String getValue() {
        return labels[DeviceUtilsKt.findClosestIndex(distances, device.getConfig().getInfo().getDeviceSettings().getRetries())];
    }

    @Override
    public boolean isEnabled() {
        return device.getConfig().getInfo().getDeviceSettings().getMountType() == DoorType.GATE;
    }
}
