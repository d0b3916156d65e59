/*
 * Picks one of five modes from a list dialog and stores it as a number through setRteMode() on the
 * config's status, cast to EepromSettings. modeValues and labels are parallel arrays: row which
 * stores modeValues[which], and getValue() maps the stored number back to its label.
 */
package app.settings.items;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import app.access.api.Device;
import app.keyeditor.SettingsActivity;
import app.eeprom.EepromSettings;

import org.fenvinia.acmc.R;

public final class RteModeItem3 extends SettingsActivity.DeviceProperty {
    /**
     * The unused label is last in the list but is stored as 1; the other rows store 2 to 5 in list
     * order.
     */
    public final int[] modeValues = { 2, 3, 4, 5, 1 };
    public final String[] labels;

    public final Context context;
    public final Device device;

    public RteModeItem3(String title, Context context, Device device) {
        super(title);
        this.context = context;
        this.device = device;

        this.labels = new String[] {
                this.context.getString(R.string.text_rte_mode_alarm),
                this.context.getString(R.string.text_rte_mode_24h),
                this.context.getString(R.string.text_rte_mode_12h),
                this.context.getString(R.string.text_rte_mode_day_night),
                this.context.getString(R.string.text_rte_mode_unused),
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
                                ((EepromSettings) device.getConfig().getStatus()).setRteMode(modeValues[which]);
                                ((SettingsActivity.CredentialEditorAdapter)callback).notifyDataSetChanged();
                            }
                        })
                .setNegativeButton(R.string.title_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

        // create() instead of show() exposes the dialog's list view, so its dividers can be styled
        // before it appears.
        final AlertDialog dialog = builder.create();
        final ListView listView = dialog.getListView();
        listView.setDivider(ContextCompat.getDrawable(context, R.drawable.proxway_email_border_icon));
        // Each divider is 3 pixels tall and drawn with the border drawable.
        listView.setDividerHeight(3);

        dialog.show();
    }

    @Override
    public String getValue() {
        // After subtracting one, stored 2 to 5 become cases 1 to 4 and pick labels 0 to 3. Stored
        // 1, stored 6 (case 5) and any other number fall to the unused label.
        switch (((EepromSettings) device.getConfig().getStatus()).getRteMode() - 1) {
            case 4:
                return labels[3];
            case 3:
                return labels[2];
            case 2:
                return labels[1];
            case 1:
                return labels[0];
            case 5:
            default:
                return labels[4];
        }
    }
}
