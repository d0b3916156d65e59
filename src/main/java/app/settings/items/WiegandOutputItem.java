/*
 * Settings row for the keypad output interface, chosen from five labels in a single-choice list. A
 * tap stores values[which] as the config's code byte and refreshes the adapter. getValue finds the
 * label whose value equals the config's format.
 */
package app.settings.items;

import android.content.Context;
import android.content.DialogInterface;
import androidx.appcompat.app.AlertDialog;

import org.fenvinia.acmc.R;

import app.access.api.Device;
import app.keyeditor.SettingsActivity;

public final class WiegandOutputItem extends SettingsActivity.DeviceProperty {
    public final Context context;
    public final Device device;
    public final String[] labels;
    /**
     * Codes 1 to 5, parallel to labels; for example, position 2 stores code 3 with the third
     * label.
     */
    public final int[] values;

    public WiegandOutputItem(String title, Context context, Device device) {
        super(title);
        this.context = context;
        this.device = device;
        this.values = new int[]{1, 2, 3, 4, 5};
        this.labels = new String[]{context.getString(R.string.title_keypad_output_interface_wiegand_4), context.getString(R.string.title_keypad_output_interface_wiegand_6), context.getString(R.string.title_keypad_output_interface_wiegand_8), context.getString(R.string.title_keypad_output_interface_wiegand_26), context.getString(R.string.title_keypad_output_interface_packed)};
    }

    @Override
    public void onSelect(final SettingsActivity.AdapterCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context, R.style.Proxway_Dialog);
        String str = this.title;
        builder.setTitle(str);
        // Tapping an item both saves and closes the list; Cancel only dismisses it.
        builder.setItems(this.labels, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                WiegandOutputItem.this.device.getConfig().setCode((byte) WiegandOutputItem.this.values[which]);
                ((SettingsActivity.SettingsAdapter) callback).notifyDataSetChanged();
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
        // Linear search over the five codes; a format of 4 returns labels[3]. A format that
        // matches none of the codes falls back to the first label rather than failing.
        for (int i = 0; i < this.values.length; i++) {
            if (this.values[i] == this.device.getConfig().getFormat()) {
                return this.labels[i];
            }
        }
        return this.labels[0];
    }
}
