/*
 * Switches an RTE button setting that is stored as one byte in the device's EEPROM, offered as a
 * two-item list. The row is enabled only when the relay mode reported by the EEPROM settings is
 * not 1. Reads and writes both cast the config's status to EepromSettings, so the status must be
 * of that type.
 */
package app.settings.items;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import app.access.api.Device;
import app.eeprom.EepromSettings;
import app.keyeditor.SettingsActivity.AdapterCallback;
import app.keyeditor.SettingsActivity.Property;
import app.keyeditor.SettingsActivity.SettingsAdapter;

import org.fenvinia.acmc.R;

public final class RteButtonPreference extends Property {

    /**
     * Row 0 stores false and row 1 stores true, matching label 0 (unused) and label 1 (used).
     */
    public final boolean[] states = {false, true};
    public final String[] labels;
    public final Context context;
    public final Device manager;

    public RteButtonPreference(String title, Context context, Device manager) {
        super(title);

        this.context = context;
        this.manager = manager;
        this.labels = new String[2];
        labels[0] = context.getString(R.string.text_rte_button_unused);
        labels[1] = context.getString(R.string.text_rte_button_used);
    }

    @Override
    public void onSelect(final AdapterCallback adapter) {
        AlertDialog.Builder b = new AlertDialog.Builder(context, R.style.Proxway_Dialog)
                .setTitle(title)
                .setItems(labels, new DialogInterface.OnClickListener() {
                    // Tapping row 1 writes byte 1 and row 0 writes byte 0. The list then
                    // refreshes, so getValue reads the byte again.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // address 16 holds the RTE button setting
                        ((EepromSettings) manager.getConfig().getStatus()).eeprom.writeByte(16, (byte) (states[which] ? 1 : 0));
                        ((SettingsAdapter) adapter).notifyDataSetChanged();
                    }
                })
                .setNegativeButton(R.string.title_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        b.show();
    }

    @Override
    public String getValue() {
        // The byte is masked to the range 0 to 255 and compared with 1, so only the exact value 1
        // reads as used. A 0 or any other value, such as 255, shows the unused label.
        boolean state = (((EepromSettings) manager.getConfig().getStatus()).eeprom.readByte(16) & 0xff) == 1;
        return labels[state ? 1 : 0];
    }

    @Override
    public boolean isEnabled() {
        return ((EepromSettings) manager.getConfig().getStatus()).getRelayMode() != 1;
    }
}
