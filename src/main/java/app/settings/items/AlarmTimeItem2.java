/*
 * Offers a fixed list of alarm durations and stores the chosen number of seconds as the power
 * value of the device's EepromSettings status. delayValues and delayTitles are parallel arrays:
 * the tapped row index picks both the stored number and the shown label. getValue maps a stored
 * number back to a label through findClosestIndex over the same array. Each choice triggers a
 * settings adapter refresh so the list row redraws with the new label.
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
import app.keyeditor.SettingsActivity.DeviceProperty;
import app.keyeditor.SettingsActivity.SettingsAdapter;

import org.fenvinia.acmc.R;

public final class AlarmTimeItem2 extends DeviceProperty {

    public final Context context;
    public final Device device;

    /**
     * Parallel to delayTitles by index: 0 pairs with the unused label and 255 with the manual
     * label, and the middle entries are seconds. Both arrays must keep the same length and order.
     */
    public final int[] delayValues = {0, 5, 10, 30, 60, 240, 255};
    public final String[] delayTitles;

    public AlarmTimeItem2(String title, Context context, Device device) {
        super(title);
        this.context = context;
        this.device = device;
        // For 5 to 240, the count is passed twice: once to choose the plural form and once as a
        // format argument, together with the go-on prefix text.
        delayTitles = new String[]{
                context.getString(R.string.text_alarm_time_unused),
                context.getResources().getQuantityString(R.plurals.text_for_n_seconds,
                        5, context.getString(R.string.text_alarm_time_go_on), 5),
                context.getResources().getQuantityString(R.plurals.text_for_n_seconds,
                        10, context.getString(R.string.text_alarm_time_go_on), 10),
                context.getResources().getQuantityString(R.plurals.text_for_n_seconds,
                        30, context.getString(R.string.text_alarm_time_go_on), 30),
                context.getResources().getQuantityString(R.plurals.text_for_n_seconds,
                        60, context.getString(R.string.text_alarm_time_go_on), 60),
                context.getResources().getQuantityString(R.plurals.text_for_n_seconds,
                        240, context.getString(R.string.text_alarm_time_go_on), 240),
                context.getString(R.string.text_alarm_time_manual)
        };
    }

    @Override
    public void onSelect(final AdapterCallback callback) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, R.style.Proxway_Dialog);
        alertDialogBuilder.setTitle(this.title);
        alertDialogBuilder.setItems(delayTitles, new DialogInterface.OnClickListener() {
            // which is the tapped row index, so delayValues[which] is the number behind the label
            // the user saw. A setItems dialog closes on tap, so no OK button is needed.
            public void onClick(DialogInterface dialog, int which) {
                ((EepromSettings) device.getConfig().getStatus()).setPower(delayValues[which]);
                ((SettingsAdapter) callback).notifyDataSetChanged();
            }
        });
        alertDialogBuilder.setNegativeButton(R.string.title_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        // The dialog is created rather than shown straight from the builder so its ListView can be
        // styled before display.
        AlertDialog alertDialog = alertDialogBuilder.create();
        ListView listView = alertDialog.getListView();

        listView.setDivider(ContextCompat.getDrawable(context, R.drawable.proxway_email_border_icon));
        listView.setDividerHeight(3);

        alertDialog.show();
    }

    @Override
    public String getValue() {
        // A stored value that is not in delayValues still yields a label, because the index comes
        // from findClosestIndex over the same array. delayTitles must therefore stay as long as
        // delayValues.
        int index = DeviceUtilsKt.findClosestIndex(delayValues, ((EepromSettings) device.getConfig().getStatus()).getPower());
        return delayTitles[index];
    }
}
