/*
 * Settings row that picks one of two mode values from a plain item list and writes it to the
 * device's status settings, then redraws the list. modeLabels and modeValues are parallel: tapping
 * label i stores modeValues[i], and getValue maps the stored value back to a label.
 */
package app.settings.items;

import android.content.Context;
import android.content.DialogInterface;
import androidx.appcompat.app.AlertDialog;

import app.access.api.Device;
import app.eeprom.EepromSettings;
import app.keyeditor.SettingsActivity.AdapterCallback;
import app.keyeditor.SettingsActivity.DeviceProperty;
import app.keyeditor.SettingsActivity.SettingsAdapter;

import org.fenvinia.acmc.R;

public final class RteModeItem extends DeviceProperty {
    public final Device app;
    public final Context context;
    public final String[] modeLabels;
    public final int[] modeValues;

    public RteModeItem(String str, Context context, Device device) {
        super(str);
        this.context = context;
        this.app = device;
        // Tapping the first label stores 3 and the second stores 6.
        this.modeValues = new int[]{3, 6};
        this.modeLabels = new String[]{context.getString(R.string.text_rte_mode_24h), context.getString(R.string.text_rte_mode_24h_and_day_night_shift_on_long_press)};
    }

    @Override // app.keyeditor.DeviceProperty
    public void onSelect(final AdapterCallback adapter) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.context, R.style.Proxway_Dialog);
        dialogBuilder.setTitle(this.title);
        // pickedValue is the tapped row index, not the mode itself; tapping a row closes the
        // dialog and saves at once.
        dialogBuilder.setItems(this.modeLabels, new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public final void onClick(DialogInterface dialog, int pickedValue) {
                ((EepromSettings) RteModeItem.this.app.getConfig().getStatus()).setRteMode(RteModeItem.this.modeValues[pickedValue]);
                ((SettingsAdapter) adapter).notifyDataSetChanged();
            }
        });
        // Cancel closes the list without writing anything.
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
        // Only an exact 6 shows the second label; 3 or any other stored number shows the first.
        if (((EepromSettings) this.app.getConfig().getStatus()).getRteMode() == 6) {
            return this.modeLabels[1];
        }
        return this.modeLabels[0];
    }
}
