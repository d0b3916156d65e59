/*
 * Chooses a device's facility code, 0 to 255 or absent, with a NumberPicker in a dialog. The
 * picker has 257 positions: 0 to 255 shown in hex, and a last position 256 for absent, which OK
 * stores as null. getValue() reads the code back through DeviceLookup and shows it in the same hex
 * form.
 */
package app.settings.items;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;

import app.access.api.Device;
import app.keyeditor.SettingsActivity;
import app.util.DeviceLookup;

import org.fenvinia.acmc.R;

public final class FacilityCodeItem3 extends SettingsActivity.DeviceProperty {
    public final Context context;
    public final Device device;

    public FacilityCodeItem3(String title, Context context, Device device) {
        super(title);
        this.context = context;
        this.device = device;
    }

    @Override
    public void onSelect(SettingsActivity.AdapterCallback callback) {
        // There are 257 entries because NumberPicker needs one displayed value for each position
        // from min 0 to max 256.
        String[] displayedValues  = new String[257];

        for (int i = 0; i < 256; i++) {
            // Lowercase hex without padding: 10 shows as "a", 255 as "ff".
            displayedValues[i] = Integer.toHexString(i);
        }
        // The extra last entry stands for "no facility code"
        displayedValues[256] = context.getString(R.string.title_absent);

        Integer value = DeviceLookup.getFacilityCode(device);

        final NumberPicker picker = new NumberPicker(this.context);
        // Blocking descendant focus keeps the picker's inner text field from taking focus, so
        // values are chosen by scrolling, not typed.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker.setMinValue(0);
        picker.setMaxValue(256);
        // A null code starts the picker on position 256, the absent entry.
        picker.setValue((value != null)
                ? value.intValue() : 256);
        picker.setDisplayedValues(displayedValues);

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Proxway_Dialog);
        builder.setTitle(R.string.title_access_id_facility_code);
        builder.setView(picker);
        builder.setPositiveButton(R.string.title_ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Position 255 stores Integer 255; position 256 fails the range
                                // test and stores null.
                                device.getConfig().getInfo().setFacilityCode(((picker.getValue() >= 0) && (picker.getValue() <= 255))
                                        ? Integer.valueOf(picker.getValue())
                                        : null);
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
        final Integer value = DeviceLookup.getFacilityCode(device);
        return (value == null)
                ? context.getString(R.string.title_absent)
                : Integer.toHexString(value.intValue() & 0xFF);
    }
}
