/*
 * Picks a timeout from six presets stored as one unsigned EEPROM byte at offset 0x0009 of the
 * status object. The list shows second counts for the first five presets, and the always text for
 * the last, 254. A tap writes the chosen byte and refreshes the adapter. getValue reads the byte
 * back and maps it onto a preset through findClosestIndex. The row is enabled only in status modes
 * 3 and 4.
 */
package app.settings.items;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.ListView;

import app.device.DeviceUtilsKt;
import app.access.api.Device;
import app.eeprom.EepromSettings;
import app.keyeditor.SettingsActivity.AdapterCallback;
import app.keyeditor.SettingsActivity.DeviceProperty;
import app.keyeditor.SettingsActivity.PropertyAdapter;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import org.fenvinia.acmc.R;

public final class TimeoutOptionDialog extends DeviceProperty {
    public final Device session;
    public final Context context;
    /**
     * All presets fit in one unsigned byte, which the setByte cast below relies on; values[i]
     * pairs with labels[i].
     */
    public final int[] values = { 5, 10, 20, 60, 240, 254 };
    public final String[] labels;

    public TimeoutOptionDialog(String title,
                               Context context,
                               Device session) {
        super(title);
        this.context = context;
        this.session = session;
        // The quantity picks the plural form, and trim strips whitespace at either end, such as
        // any space left by the empty first argument.
        labels = new String[] {
                context.getResources().getQuantityString(R.plurals.text_for_n_seconds, values[0], "", values[0]).trim(),
                context.getResources().getQuantityString(R.plurals.text_for_n_seconds, values[1], "", values[1]).trim(),
                context.getResources().getQuantityString(R.plurals.text_for_n_seconds, values[2], "", values[2]).trim(),
                context.getResources().getQuantityString(R.plurals.text_for_n_seconds, values[3], "", values[3]).trim(),
                context.getResources().getQuantityString(R.plurals.text_for_n_seconds, values[4], "", values[4]).trim(),
                context.getString(R.string.text_always)
        };
    }

    @Override
    public void onSelect(final AdapterCallback callback) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Proxway_Dialog);
        builder.setTitle(title);
        builder.setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((EepromSettings) session.getConfig().getStatus()).eeprom.setByte(0x0009, (byte) values[which]);
                        ((PropertyAdapter) callback).notifyDataSetChanged();
                    }});
        builder.setNegativeButton(R.string.title_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) { dialog.dismiss(); }
                        });
        // create() comes before show() so the list view can be styled before the dialog appears.
        final AlertDialog dialog = builder.create();
        // Add a line divider between items
        final ListView listView = dialog.getListView();
        listView.setDivider(ContextCompat.getDrawable(context, R.drawable.proxway_email_border_icon));
        // The divider height is 3 pixels, and the border drawable is drawn between items.
        listView.setDividerHeight(3);
        dialog.show();
    }

    @Override
    public String getValue() {
        // The & 0xff reads the byte as 0 to 255, so stored values above 127 compare correctly with
        // the presets.
        return labels[DeviceUtilsKt.findClosestIndex(values,
            ((EepromSettings) session.getConfig().getStatus()).eeprom.getByte(0x0009) & 0xff)
        ];
    }

    @Override
    public boolean isEnabled() {
        // Modes other than 3 or 4 leave the row disabled.
        return ((EepromSettings) session.getConfig().getStatus()).getMode() == 4 ||
               ((EepromSettings) session.getConfig().getStatus()).getMode() == 3;
    }
}
