package app.settings.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import app.access.api.Device;
import app.access.api.ReaderDevice;
import app.keyeditor.SettingsActivity.AdapterCallback;
import app.keyeditor.SettingsActivity.DeviceProperty;

import java.util.List;

import org.fenvinia.acmc.R;

/**
 * Lists only the card formats the device reports, in the device's order.
 */
public class AccessIdOutputPreference extends DeviceProperty {
    public final ReaderDevice.CardFormat[] outputs;
    public final Device device;
    public final String[] labels;
    public final Context context;

    public AccessIdOutputPreference(String title, Device device, Context context) {
        super(title);
        this.device = device;
        this.context = context;

        List<ReaderDevice.CardFormat> formats = device.getStatus().getSupportedCardFormats();
        // outputs and labels share indexes, and AccessIdOutputListener relies on that.
        this.outputs = formats.toArray(new ReaderDevice.CardFormat[formats.size()]);
        String[] options = new String[this.outputs.length];
        // Example: a device reporting formats with ordinals 1 and 3 gets the Wiegand 26 and
        // Wiegand 34 labels at indexes 0 and 1.
        for (int i = 0; i < this.outputs.length; i++) {
            // Labels are chosen by enum ordinal, so reordering the CardFormat constants changes
            // the text each format shows.
            switch (this.outputs[i].ordinal()) {
                case 0:
                    options[i] = context.getString(R.string.title_access_id_output_interface_wiegand_auto);
                    break;
                case 1:
                    options[i] = context.getString(R.string.title_access_id_output_interface_wiegand_26);
                    break;
                case 2:
                    options[i] = context.getString(R.string.title_access_id_output_interface_wiegand_32);
                    break;
                case 3:
                    options[i] = context.getString(R.string.title_access_id_output_interface_wiegand_34);
                    break;
                case 4:
                    options[i] = context.getString(R.string.title_access_id_output_interface_wiegand_37);
                    break;
                case 5:
                    options[i] = context.getString(R.string.title_access_id_output_interface_wiegand_40);
                    break;
                case 6:
                    options[i] = context.getString(R.string.title_access_id_output_interface_wiegand_42);
                    break;
                case 7:
                    options[i] = context.getString(R.string.title_access_id_output_interface_wiegand_56);
                    break;
                case 8:
                    options[i] = context.getString(R.string.title_access_id_output_interface_wiegand_58);
                    break;
                case 9:
                    options[i] = context.getString(R.string.title_access_id_output_interface_wiegand_64);
                    break;
                case 10:
                    options[i] = context.getString(R.string.title_access_id_output_interface_rs);
                    break;
                case 11:
                    options[i] = context.getString(R.string.title_access_id_output_interface_rs_pro);
                    break;
                case 12:
                    options[i] = context.getString(R.string.title_access_id_output_interface_touch_memory_26);
                    break;
                case 13:
                    options[i] = context.getString(R.string.title_access_id_output_interface_touch_memory_40);
                    break;
                case 14:
                    options[i] = context.getString(R.string.osdp_settings);
                    break;
                case 15:
                    options[i] = context.getString(R.string.title_access_id_output_interface_touch_memory_48);
                    break;
                case 16:
                    options[i] = context.getString(R.string.title_access_id_output_interface_wiegand_80);
                    break;
                default:
                    break;
            }
        }
        this.labels = options;
    }

    @Override
    public void onSelect(AdapterCallback callback) {
        // setItems applies a tapped row and closes the dialog at once; Cancel only dismisses.
        new AlertDialog.Builder(this.context)
                .setTitle(this.title)
                .setItems(this.labels, new AccessIdOutputListener(this, callback))
                .setNegativeButton(R.string.title_cancel, NoOpCloseListener.INSTANCE)
                .create().show();
    }

    @Override
    public String getSummary() {
        for (int i = 0; i < this.outputs.length; i++) {
            // The first format whose code equals the config mode wins. If none matches, the first
            // label is shown.
            if (this.outputs[i].code == this.device.getConfig().getMode()) {
                return this.labels[i];
            }
        }
        return this.labels[0];
    }
}
