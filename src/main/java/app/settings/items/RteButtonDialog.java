/*
 * A two-item choice of whether the RTE button is used, kept in one EEPROM byte of the status
 * object at offset 0x0010. Used is stored as 1 and unused as 0. getValue reads that byte back, and
 * the row is enabled only when the status mode is not 1.
 */
package app.settings.items;

import android.content.Context;
import android.content.DialogInterface;

import app.access.api.Device;
import app.eeprom.EepromSettings;
import app.keyeditor.SettingsActivity.AdapterCallback;
import app.keyeditor.SettingsActivity.DeviceProperty;
import app.keyeditor.SettingsActivity.PropertyAdapter;
import androidx.appcompat.app.AlertDialog;

import org.fenvinia.acmc.R;

public final class RteButtonDialog extends DeviceProperty {
    public final Device session;
    public final Context context;
    /**
     * Paired by index with labels: index 0 is unused (false) and index 1 is used (true).
     */
    public final boolean[] states = new boolean[] { false, true };
    public final String[] labels;

    public RteButtonDialog(String title,
                        Context context,
                        Device session) {
        super(title);
        this.context = context;
        this.session = session;
        labels = new String[] {
            context.getString(R.string.text_rte_button_unused),
            context.getString(R.string.text_rte_button_used)
        };
    }

    @Override
    public void onSelect(final AdapterCallback callback) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Proxway_Dialog);
        builder.setTitle(title);
        builder.setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((EepromSettings) session.getConfig().getStatus()).eeprom.setByte(0x0010, (byte) (states[which] ? 1 : 0));
                        ((PropertyAdapter) callback).notifyDataSetChanged();
                    }});
        builder.setNegativeButton(R.string.title_cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) { dialog.dismiss(); }});
        builder.show();
    }

    @Override
    public String getValue() {
        // Only a byte of exactly 1 shows used; 0, 2 or 0xFF all show the unused label.
        return labels[(((EepromSettings) session.getConfig().getStatus()).eeprom.getByte(0x0010) & 0xFF) != 1 ? 0 : 1];
    }

    @Override
    public boolean isEnabled() {
        // The row can be selected only when getMode() returns a value other than 1.
        return ((EepromSettings) session.getConfig().getStatus()).getMode() != 1;
    }
}
