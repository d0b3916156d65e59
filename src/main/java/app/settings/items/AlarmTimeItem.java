/*
 * Lets the user pick an alarm time from a list dialog and shows the stored one as a label. times
 * and labels are parallel arrays. A click stores times[i] through setPower on the EepromSettings
 * status object and refreshes the settings adapter. getValue reads getPower, turns it into an
 * index with findClosestIndex and returns the label at that index.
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
 * Manages the alarm time setting
 */
public final class AlarmTimeItem extends DeviceProperty {

    public final Context context;
    public final Device device;
    public final String[] labels;
    /**
     * There are seven entries, matched by position with the seven labels. 0 pairs with the unused
     * text, 255 pairs with the manual text, and the values between them pair with seconds labels.
     */
    public final int[] times = {0, 5, 10, 30, 60, 240, 255};

    public AlarmTimeItem(String title, Context context, Device device) {
        super(title);
        this.context = context;
        this.device = device;

        // The five middle labels use text_alarm_time_go_on as the first format argument and the
        // count as the second. The count also picks the plural form. These labels are not trimmed.
        this.labels = new String[]{
                context.getString(R.string.text_alarm_time_unused),
                context.getResources().getQuantityString(
                        R.plurals.text_for_n_seconds,
                        5,
                        context.getString(R.string.text_alarm_time_go_on), 5
                ),
                context.getResources().getQuantityString(
                        R.plurals.text_for_n_seconds,
                        10,
                        context.getString(R.string.text_alarm_time_go_on), 10
                ),
                context.getResources().getQuantityString(
                        R.plurals.text_for_n_seconds,
                        30,
                        context.getString(R.string.text_alarm_time_go_on), 30
                ),
                context.getResources().getQuantityString(
                        R.plurals.text_for_n_seconds,
                        60,
                        context.getString(R.string.text_alarm_time_go_on), 60
                ),
                context.getResources().getQuantityString(
                        R.plurals.text_for_n_seconds,
                        240,
                        context.getString(R.string.text_alarm_time_go_on), 240
                ),
                context.getString(R.string.text_alarm_time_manual)
        };
    }

    @Override
    public final void onSelect(final AdapterCallback adapterCallback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context, R.style.Proxway_Dialog);
        builder.setTitle(this.title);
        // Row i writes times[i]; for example, the fourth row stores 30 and the first row stores 0.
        // The adapter refresh then makes getValue show the new label.
        builder.setItems(labels, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                ((EepromSettings) device.getConfig().getStatus()).setPower(times[i]);
                ((SettingsAdapter) adapterCallback).notifyDataSetChanged();
            }
        });

        builder.setNegativeButton(R.string.title_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        // Building the dialog before show() gives access to its ListView, which then gets the
        // custom 3-pixel divider.
        final AlertDialog dialog = builder.create();
        ListView listView = dialog.getListView();
        listView.setDivider(ContextCompat.getDrawable(context, R.drawable.proxway_email_border_icon));
        listView.setDividerHeight(3);
        dialog.show();
    }

    @Override
    public final String getValue() {
        // findClosestIndex must return 0 to 6 here, because its result indexes the seven labels
        // directly.
        return this.labels[DeviceUtilsKt.findClosestIndex(
                this.times, ((EepromSettings) this.device.getConfig().getStatus()).getPower()
        )];
    }
}
