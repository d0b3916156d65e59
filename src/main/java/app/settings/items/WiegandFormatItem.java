/*
 * Lets the user pick one of five output formats from a list, and shows the current one. values and
 * labels are parallel arrays, so a list position selects both the code and its label. The choice
 * is written with getConfig().setCode and read back with getConfig().getFormat.
 */
package app.settings.items;

import android.content.Context;
import android.content.DialogInterface;
import androidx.appcompat.app.AlertDialog;

import org.fenvinia.acmc.R;

import app.access.api.Device;
import app.keyeditor.SettingsActivity.AdapterCallback;
import app.keyeditor.SettingsActivity.DeviceProperty;
import app.keyeditor.SettingsActivity.SettingsAdapter;

public final class WiegandFormatItem extends DeviceProperty {
    public final Context context;
    public final Device settings;
    /**
     * Codes 1 to 5 match the labels' order: Wiegand 4, 6, 8, 26, then packed.
     */
    public final int[] values = new int[] {1, 2, 3, 4, 5};
    public final String[] labels;

    public WiegandFormatItem(String title, Context context, Device settings) {
        super(title);
        this.context = context;
        this.settings = settings;
        labels = new String[]{
                context.getString(R.string.title_keypad_output_interface_wiegand_4),
                context.getString(R.string.title_keypad_output_interface_wiegand_6),
                context.getString(R.string.title_keypad_output_interface_wiegand_8),
                context.getString(R.string.title_keypad_output_interface_wiegand_26),
                context.getString(R.string.title_keypad_output_interface_packed)
        };
    }

    @Override
    public void onSelect(final AdapterCallback adapter) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Proxway_Dialog);
        builder.setTitle(title);
        builder.setItems(labels, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int index) {
                // The tapped position indexes values, so tapping the fourth entry stores code 4.
                settings.getConfig().setCode((byte) values[index]);
                ((SettingsAdapter) adapter).notifyDataSetChanged();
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
        // The label is found by a linear search for the stored format code; for example, a format
        // of 4 returns labels[3].
        for(int i = 0; i < values.length; ++i)
            if(values[i] == settings.getConfig().getFormat())
                return labels[i];
        // A code outside 1 to 5, such as 9, shows the first label rather than failing.
        return labels[0];
    }
}
