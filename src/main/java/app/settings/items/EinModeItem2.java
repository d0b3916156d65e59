/*
 * Lets the user pick one of two modes for a device input from a list dialog. The choice is stored
 * as a number through setBaudRate() on the config's status, cast to EepromSettings. modeValues and
 * labels are parallel arrays: picking row which stores modeValues[which], and getValue() maps the
 * stored number back to a label.
 */
package app.settings.items;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import app.access.api.Device;
import app.eeprom.EepromSettings;
import app.keyeditor.SettingsActivity;

import org.fenvinia.acmc.R;

public final class EinModeItem2 extends SettingsActivity.DeviceProperty {
    public final int[] modeValues = { 1, 2 };
    public final String[] labels;

    public final Context context;
    public final Device device;

    public EinModeItem2(String title, Context context, Device device) {
        super(title);
        this.context = context;
        this.device = device;

        this.labels = new String[] {
                this.context.getString(R.string.text_ein_unused),
                this.context.getString(R.string.text_ein_day_night_switch),
        };
    }

    @Override
    public void onSelect(SettingsActivity.AdapterCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Proxway_Dialog);
        builder.setTitle(title);
        builder.setItems(labels,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ((EepromSettings) device.getConfig().getStatus()).setBaudRate(modeValues[which]);
                                ((SettingsActivity.CredentialEditorAdapter)callback).notifyDataSetChanged();
                            }
                        })
                .setNegativeButton(R.string.title_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .show();
    }

    @Override
    public String getValue() {
        // Subtracting one turns stored 2 into case 1, the day/night label. Stored 1 and any other
        // number, such as 0 or 7, fall to the default and show the unused label.
        switch (((EepromSettings) device.getConfig().getStatus()).getBaudRate() - 1) {
            case 1:
                return labels[1];
            case 0:
            default:
                return labels[0];
        }
    }
}
