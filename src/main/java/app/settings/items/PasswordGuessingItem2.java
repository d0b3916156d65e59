/*
 * Offers a fixed list of password-guessing detection options and stores the chosen number as the
 * frequency value of the device's EepromSettings status. delayValues and delayTitles are parallel,
 * so a tapped row index selects both. getValue maps the stored number back through
 * findClosestIndex over the same array, and each choice refreshes the settings adapter.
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

public final class PasswordGuessingItem2 extends DeviceProperty {

    public final Context context;
    public final Device device;

    /**
     * Parallel to delayTitles by index: 0 pairs with the no-detection label, and 5, 40, 60 and 240
     * pair with their matching labels. Both arrays must keep the same length and order.
     */
    public final int[] delayValues = {0, 5, 40, 60, 240};
    public final String[] delayTitles;

    public PasswordGuessingItem2(String title, Context context, Device device) {
        super(title);
        this.context = context;
        this.device = device;
        delayTitles = new String[]{
                context.getString(R.string.text_password_guessing_no_detection),
                context.getString(R.string.text_password_guessing_5),
                context.getString(R.string.text_password_guessing_40),
                context.getString(R.string.text_password_guessing_60),
                context.getString(R.string.text_password_guessing_240)
        };
    }

    @Override
    public void onSelect(final AdapterCallback callback) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, R.style.Proxway_Dialog);
        alertDialogBuilder.setTitle(this.title);
        alertDialogBuilder.setItems(delayTitles, new DialogInterface.OnClickListener() {
            // which is the tapped row index, so delayValues[which] is the number behind the chosen
            // label.
            public void onClick(DialogInterface dialog, int which) {
                ((EepromSettings) device.getConfig().getStatus()).setFrequency(delayValues[which]);
                ((SettingsAdapter) callback).notifyDataSetChanged();
            }
        });
        alertDialogBuilder.setNegativeButton(R.string.title_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        // Created rather than shown directly so its ListView can get the divider before display.
        AlertDialog alertDialog = alertDialogBuilder.create();
        ListView listView = alertDialog.getListView();

        listView.setDivider(ContextCompat.getDrawable(context, R.drawable.proxway_email_border_icon));
        listView.setDividerHeight(3);

        alertDialog.show();
    }

    @Override
    public String getValue() {
        // Stored values outside the list still resolve to a label through findClosestIndex, which
        // indexes delayTitles.
        int index = DeviceUtilsKt.findClosestIndex(delayValues, ((EepromSettings) device.getConfig().getStatus()).getFrequency());
        return delayTitles[index];
    }
}
