/*
 * Lets the user choose a device port value from 0 to 255, or mark it absent, in a number picker
 * dialog, and shows the current value as hex text. onSelect builds 257 labels, preselects the
 * value returned by DeviceLookup.findPort, and on OK writes the picked value to the config info,
 * turning the extra "absent" position into null. getValue reads through the same findPort lookup,
 * so the row text and the dialog's starting position come from one source.
 */
package app.settings.items;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.NumberPicker;
import androidx.appcompat.app.AlertDialog;

import app.access.api.Device;
import app.keyeditor.SettingsActivity.AdapterCallback;
import app.keyeditor.SettingsActivity.DeviceProperty;
import app.keyeditor.SettingsActivity.SettingsAdapter;
import app.util.DeviceLookup;

import org.fenvinia.acmc.R;

public final class AccessFacilityCodeItem extends DeviceProperty {

    public final Context context;
    public final Device device;

    public AccessFacilityCodeItem(String title, Context context, Device device) {
        super(title);
        this.context = context;
        this.device = device;
    }

    @Override
    public void onSelect(final AdapterCallback callback) {
        // Index i holds the hex label for i (for example, index 26 shows "1a"). The extra slot 256
        // holds the absent label, so the array covers the full picker range 0..256 that
        // setDisplayedValues expects.
        String[] portNumberStrings = new String[256+1];
        int port = 0;
        while (port < 256) {
            portNumberStrings[port] = Integer.toHexString(port);
            ++port;
        }
        portNumberStrings[256] = context.getString(R.string.title_absent);

        // Picker position used when findPort returns null, which points at the absent label.
        int offset = 256;
        Integer value = DeviceLookup.findPort(device);

        final NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker.setMinValue(0);
        picker.setMaxValue(256);
        picker.setValue(value != null ? value.intValue() : offset);
        picker.setDisplayedValues(portNumberStrings);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, R.style.Proxway_Dialog);
        alertDialogBuilder.setTitle(R.string.title_access_id_facility_code);
        alertDialogBuilder.setView(picker);
        alertDialogBuilder.setPositiveButton(R.string.title_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Position 256 is stored as null and 0..255 are stored as is. The picker minimum
                // is 0, so the lower bound check never triggers.
                device.getConfig().getInfo().setPort(
                        picker.getValue() < 0 || picker.getValue() > 255 ?
                                null : picker.getValue());
                ((SettingsAdapter) callback).notifyDataSetChanged();
            }
        });
        alertDialogBuilder.setNegativeButton(R.string.title_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        alertDialogBuilder.show();
    }

    @Override
    public String getValue() {
        Integer value = DeviceLookup.findPort(device);
        // Masking with 0xFF keeps only the low 8 bits, so a stored 300 would show as "2c". Null
        // shows the absent label.
        return value == null ? context.getString(R.string.title_absent)
                : Integer.toHexString(value & 0xFF);
    }
}
