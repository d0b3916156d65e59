/*
 * Settings row that picks one of six timeout values and stores it with setPower in the device's
 * status settings, then redraws the list. timeoutValues and timeoutLabels are parallel arrays.
 * Index 0 is labelled unused and each other index is labelled with its number of seconds. getValue
 * maps the stored value back to a label through DeviceUtilsKt.findClosestIndex.
 */
package app.settings.items;

import android.content.Context;
import android.content.DialogInterface;
import androidx.appcompat.app.AlertDialog;

import app.device.DeviceUtilsKt;
import app.access.api.Device;
import app.eeprom.EepromSettings;
import app.keyeditor.SettingsActivity.AdapterCallback;
import app.keyeditor.SettingsActivity.DeviceProperty;
import app.keyeditor.SettingsActivity.SettingsAdapter;

import org.fenvinia.acmc.R;

public final class TimeoutItem extends DeviceProperty {
    public final Device app;
    public final Context context;
    public final String[] timeoutLabels;
    /**
     * Index i stores timeoutValues[i], e.g. index 3 stores 30; the list order here must match the
     * label order built in the constructor.
     */
    public final int[] timeoutValues = {0, 5, 10, 30, 60, 240};

    public TimeoutItem(String str, Context context, Device device) {
        super(str);
        this.context = context;
        this.app = device;
        // Each plural passes its count twice: as the quantity that selects the plural form and as
        // a format argument after the go-on text, e.g. 30 selects the form for 30 and formats both
        // values.
        this.timeoutLabels = new String[]{context.getString(R.string.text_alarm_time_unused), context.getResources().getQuantityString(R.plurals.text_for_n_seconds, 5, context.getString(R.string.text_alarm_time_go_on), 5), context.getResources().getQuantityString(R.plurals.text_for_n_seconds, 10, context.getString(R.string.text_alarm_time_go_on), 10), context.getResources().getQuantityString(R.plurals.text_for_n_seconds, 30, context.getString(R.string.text_alarm_time_go_on), 30), context.getResources().getQuantityString(R.plurals.text_for_n_seconds, 60, context.getString(R.string.text_alarm_time_go_on), 60), context.getResources().getQuantityString(R.plurals.text_for_n_seconds, 240, context.getString(R.string.text_alarm_time_go_on), 240)};
    }

    @Override // app.keyeditor.DeviceProperty
    public void onSelect(final AdapterCallback adapter) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.context, R.style.Proxway_Dialog);
        dialogBuilder.setTitle(this.title);
        // Tapping a row stores the value at that row's index, e.g. the fifth row stores 60; the
        // dialog then closes.
        dialogBuilder.setItems(this.timeoutLabels, new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public final void onClick(DialogInterface dialog, int pickedValue) {
                ((EepromSettings) TimeoutItem.this.app.getConfig().getStatus()).setPower(TimeoutItem.this.timeoutValues[pickedValue]);
                ((SettingsAdapter) adapter).notifyDataSetChanged();
            }
        });
        // Cancel closes the list and leaves the stored value unchanged.
        dialogBuilder.setNegativeButton(R.string.title_cancel, new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public final void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialogBuilder.show();
    }

    @Override // app.keyeditor.DeviceProperty
    public String getValue() {
        // The label index is whatever findClosestIndex returns for the stored value and the six
        // values, so that result must lie between 0 and 5.
        return this.timeoutLabels[DeviceUtilsKt.findClosestIndex(this.timeoutValues, ((EepromSettings) this.app.getConfig().getStatus()).getPower())];
    }
}
