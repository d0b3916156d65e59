/*
 * Offers six fixed durations for a value kept in the EEPROM settings and shows the current one by
 * its label. Choosing an item stores the matching number with setGain and refreshes the list.
 * getValue reads the value back with getSensitivity and shows the label at the index
 * findClosestIndex returns for it. Both casts need the status from the config to be an
 * EepromSettings.
 */
package app.settings.items;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import app.access.api.Device;
import app.device.DeviceUtilsKt;
import app.eeprom.EepromSettings;
import app.keyeditor.SettingsActivity.AdapterCallback;
import app.keyeditor.SettingsActivity.Property;
import app.keyeditor.SettingsActivity.SettingsAdapter;

import org.fenvinia.acmc.R;

public final class TimeoutPreference extends Property {

    /**
     * Parallel to labels by position. The last entry, 254, is labeled with the always text instead
     * of a count of seconds.
     */
    public final int[] delays = {5, 10, 20, 60, 240, 254};
    public final String[] labels;
    public final Context context;
    public final Device manager;

    public TimeoutPreference(String title, Context context, Device manager) {
        super(title);

        this.context = context;
        this.manager = manager;
        this.labels = new String[delays.length];
        // getQuantityString picks the plural form from the delay and formats it with the two
        // arguments. trim() then strips any whitespace left at either end.
        labels[0] = context.getResources().getQuantityString(R.plurals.text_for_n_seconds, delays[0], "", delays[0]).trim();
        labels[1] = context.getResources().getQuantityString(R.plurals.text_for_n_seconds, delays[1], "", delays[1]).trim();
        labels[2] = context.getResources().getQuantityString(R.plurals.text_for_n_seconds, delays[2], "", delays[2]).trim();
        labels[3] = context.getResources().getQuantityString(R.plurals.text_for_n_seconds, delays[3], "", delays[3]).trim();
        labels[4] = context.getResources().getQuantityString(R.plurals.text_for_n_seconds, delays[4], "", delays[4]).trim();
        labels[5] = context.getString(R.string.text_always);
    }

    @Override
    public void onSelect(final AdapterCallback adapter) {
        AlertDialog.Builder b = new AlertDialog.Builder(context, R.style.Proxway_Dialog)
                .setTitle(title)
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((EepromSettings) manager.getConfig().getStatus()).setGain(delays[which]);
                        ((SettingsAdapter) adapter).notifyDataSetChanged();
                    }
                })
                .setNegativeButton(R.string.title_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        // The dialog is created before it is shown, so its list view can first get a custom
        // divider drawable with a height of 3 pixels.
        AlertDialog dialog = b.create();
        ListView lv = dialog.getListView();
        lv.setDivider(ContextCompat.getDrawable(context, R.drawable.proxway_email_border_icon));
        lv.setDividerHeight(3);
        dialog.show();
    }

    @Override
    public String getValue() {
        int closestIndex = DeviceUtilsKt.findClosestIndex(delays, ((EepromSettings) manager.getConfig().getStatus()).getSensitivity());
        return labels[closestIndex];
    }
}
