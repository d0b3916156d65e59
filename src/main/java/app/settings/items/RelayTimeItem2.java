/*
 * Offers six preset relay times in a list dialog and shows the current one. A tap writes the
 * matching seconds entry through setGain. The row value reads getSensitivity and shows the label
 * at the index findClosestIndex returns for it in seconds. seconds and labels are parallel, and
 * 254 pairs with the always label.
 */
package app.settings.items;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.ListView;

import app.access.api.Device;
import app.eeprom.EepromSettings;
import app.device.DeviceUtilsKt;
import app.keyeditor.SettingsActivity.AdapterCallback;
import app.keyeditor.SettingsActivity.DeviceProperty;
import app.keyeditor.SettingsActivity.PropertyAdapter;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import org.fenvinia.acmc.R;

public final class RelayTimeItem2 extends DeviceProperty {
    public final Context context;
    public final Device device;
    /**
     * Parallel to labels; the last entry, 254, is the always value.
     */
    public final int[] seconds = new int[]{5, 10, 20, 60, 240, 254};
    public final String[] labels;

    public RelayTimeItem2(String title, Context context, Device device) {
        super(title);
        this.context = context;
        this.device = device;
        // Each plural gets the count for choosing its form, plus two format arguments: an empty
        // string and the number. trim strips leading and trailing whitespace from the result.
        labels = new String[]{
                context.getResources().getQuantityString(R.plurals.text_for_n_seconds, 5, "", 5).trim(),
                context.getResources().getQuantityString(R.plurals.text_for_n_seconds, 10, "", 10).trim(),
                context.getResources().getQuantityString(R.plurals.text_for_n_seconds, 20, "", 20).trim(),
                context.getResources().getQuantityString(R.plurals.text_for_n_seconds, 60, "", 60).trim(),
                context.getResources().getQuantityString(R.plurals.text_for_n_seconds, 240, "", 240).trim(),
                context.getString(R.string.text_always)
        };
    }

    @Override
    public void onSelect(AdapterCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Proxway_Dialog);
        builder.setTitle(title);
        // Tapping an item applies it and closes the list at once, with no confirm step.
        builder.setItems(labels, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((EepromSettings) device.getConfig().getStatus()).setGain(seconds[which]);
                ((PropertyAdapter) callback).notifyDataSetChanged();
            }
        });
        builder.setNegativeButton(R.string.title_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // create is called instead of show so the list view exists and can get its divider before
        // the dialog appears.
        AlertDialog dialog = builder.create();
        ListView view = dialog.getListView();
        view.setDivider(ContextCompat.getDrawable(context, R.drawable.proxway_email_border_icon));
        // The height is in pixels, so the divider is 3 px at every screen density.
        view.setDividerHeight(3);
        dialog.show();
    }

    @Override
    public String getValue() {
        // The stored value need not match a preset. The index findClosestIndex returns, which must
        // lie in 0..5, selects the label.
        return labels[DeviceUtilsKt.findClosestIndex(seconds, ((EepromSettings) device.getConfig().getStatus()).getSensitivity())];
    }
}
