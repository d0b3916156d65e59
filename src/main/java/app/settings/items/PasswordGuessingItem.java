/*
 * Picks one of five timeouts for the password-guessing option from a list dialog. A click stores
 * timeouts[i] through setFrequency on the EepromSettings status object and refreshes the adapter.
 * getValue maps the value from getFrequency back to a label through findClosestIndex.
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
 * Controls the "attempts to brute force" option
 */
public final class PasswordGuessingItem extends DeviceProperty {

    public final Context context;
    public final Device device;
    public final String[] labels;
    /**
     * These five values are matched by position with the five labels; 0 pairs with the
     * no-detection text.
     */
    public final int[] timeouts = {0, 5, 40, 60, 240};

    public PasswordGuessingItem(String title, Context context, Device device) {
        super(title);
        this.context = context;
        this.device = device;

        this.labels = new String[]{
                context.getString(R.string.text_password_guessing_no_detection),
                context.getString(R.string.text_password_guessing_5),
                context.getString(R.string.text_password_guessing_40),
                context.getString(R.string.text_password_guessing_60),
                context.getString(R.string.text_password_guessing_240)
        };
    }

    @Override
    public final void onSelect(final AdapterCallback adapter) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context, R.style.Proxway_Dialog);
        builder.setTitle(this.title);
        // Row i stores timeouts[i]; for example, the third row stores 40. The dialog closes after
        // the click.
        builder.setItems(this.labels, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                ((EepromSettings) device.getConfig().getStatus()).setFrequency(timeouts[i]);
                ((SettingsAdapter) adapter).notifyDataSetChanged();
            }
        });

        builder.setNegativeButton(R.string.title_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        // The dialog is built first so that its ListView can be given the custom 3-pixel divider
        // before it is shown.
        final AlertDialog dialog = builder.create();
        ListView listView = dialog.getListView();
        listView.setDivider(ContextCompat.getDrawable(context, R.drawable.proxway_email_border_icon));
        listView.setDividerHeight(3);
        dialog.show();
    }

    @Override
    public final String getValue() {
        // The returned index is used directly on labels, so it must be from 0 to 4.
        int i = DeviceUtilsKt.findClosestIndex(
                timeouts,
                ((EepromSettings) this.device.getConfig().getStatus()).getFrequency()
        );
        return this.labels[i];
    }
}
