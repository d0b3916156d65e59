/*
 * Offers a fixed set of durations in a list dialog and shows the current one as a text label. The
 * constructor builds labels in the same order as durations, so index i of one always matches index
 * i of the other. A click writes durations[i] into the EepromSettings status object through
 * setGain and asks the settings adapter to redraw. getValue takes the number from getSensitivity,
 * passes it through findClosestIndex and returns the label at that index.
 */
package app.settings.items;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.ListView;

import org.fenvinia.acmc.R;

import app.device.DeviceUtilsKt;
import app.access.api.Device;
import app.eeprom.EepromSettings;
import app.keyeditor.SettingsActivity.AdapterCallback;
import app.keyeditor.SettingsActivity.DeviceProperty;
import app.keyeditor.SettingsActivity.SettingsAdapter;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

/**
 * {@link DeviceProperty}
 * Manages the active duration setting
 */
public final class ActiveDurationItem extends DeviceProperty {

    public final Context context;
    public final Device device;
    public final String[] labels;
    /**
     * Must stay the same length and order as labels, because clicks and getValue both use one
     * index into the two arrays; the last entry pairs with the text_always label and not with a
     * seconds label.
     */
    public final int[] durations = {5, 10, 20, 60, 240, 254};

    public ActiveDurationItem(String title, Context context, Device device) {
        super(title);
        this.context = context;
        this.device = device;

        // Each seconds label passes its count twice: once to pick the plural form, and once as a
        // format argument after an empty string. trim() then strips whitespace from both ends of
        // the formatted text.
        this.labels = new String[]{
                context.getResources().getQuantityString(R.plurals.text_for_n_seconds, 5, "", 5).trim(),
                context.getResources().getQuantityString(R.plurals.text_for_n_seconds, 10, "", 10).trim(),
                context.getResources().getQuantityString(R.plurals.text_for_n_seconds, 20, "", 20).trim(),
                context.getResources().getQuantityString(R.plurals.text_for_n_seconds, 60, "", 60).trim(),
                context.getResources().getQuantityString(R.plurals.text_for_n_seconds, 240, "", 240).trim(),
                context.getString(R.string.text_always)
        };
    }

    @Override
    public final void onSelect(final AdapterCallback adapterCallback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context, R.style.Proxway_Dialog);
        builder.setTitle(this.title);
        // Row i stores durations[i]; for example, the fourth row stores 60. notifyDataSetChanged
        // makes the list ask getValue again. The cast needs the callback to be a SettingsAdapter.
        builder.setItems(this.labels, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                ((EepromSettings) device.getConfig().getStatus()).setGain(durations[i]);
                ((SettingsAdapter) adapterCallback).notifyDataSetChanged();
            }
        });

        builder.setNegativeButton(R.string.title_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        // The dialog is created before show() so that its ListView exists and can take the custom
        // 3-pixel divider.
        final AlertDialog dialog = builder.create();
        ListView listView = dialog.getListView();
        listView.setDivider(ContextCompat.getDrawable(context, R.drawable.proxway_email_border_icon));
        listView.setDividerHeight(3);
        dialog.show();
    }

    @Override
    public final String getValue() {
        // The index is used on labels without a range check, so findClosestIndex must return a
        // value from 0 to 5.
        return this.labels[
                DeviceUtilsKt.findClosestIndex(
                        this.durations,
                        ((EepromSettings) this.device.getConfig().getStatus()).getSensitivity()
                )
        ];
    }
}
