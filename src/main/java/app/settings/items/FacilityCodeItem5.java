/*
 * Picks a one-byte code, or "absent", with a NumberPicker. The current code comes from
 * DeviceLookup.getFacilityCode, and the choice is stored through getConfig().getInfo().setPort.
 * Picker positions 0 to 255 stand for those codes and position 256 stands for absent, which is
 * stored as null.
 */
package app.settings.items;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.NumberPicker;
import androidx.appcompat.app.AlertDialog;

import org.fenvinia.acmc.R;

import app.access.api.Device;
import app.keyeditor.SettingsActivity.AdapterCallback;
import app.keyeditor.SettingsActivity.DeviceProperty;
import app.keyeditor.SettingsActivity.SettingsAdapter;
import app.util.DeviceLookup;

public final class FacilityCodeItem5 extends DeviceProperty {
    public final Context context;
    public final Device settings;

    public FacilityCodeItem5(String title, Context context, Device settings) {
        super(title);
        this.context = context;
        this.settings = settings;
    }

    @Override
    public void onSelect(final AdapterCallback adapter) {
        // There are 257 labels: indices 0 to 255 hold unpadded lowercase hex (10 becomes "a", 255
        // becomes "ff") and index 256 holds the absent text. The array length must match the
        // picker's 0 to 256 range for setDisplayedValues.
        final String values[]  = new String[257];
        for(int i = 0; i < 256; ++i)
            values[i] = Integer.toHexString(i);
        values[256] = context.getString(R.string.title_absent);
        Integer code = DeviceLookup.getFacilityCode(settings);
        final NumberPicker numberPicker = new NumberPicker(context);
        // Blocking descendant focus keeps the picker's inner text field from opening a keyboard,
        // so a value can only be chosen by scrolling.
        numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        numberPicker.setMinValue(0);
        numberPicker.setMaxValue(256);
        // A null code maps to 256, the absent position.
        numberPicker.setValue(code != null ? (int) code : 256);
        numberPicker.setDisplayedValues( values );
        final AlertDialog.Builder builder1 = new AlertDialog.Builder(context, R.style.Proxway_Dialog);
        builder1.setTitle(R.string.title_access_id_facility_code);
        builder1.setView(numberPicker);
        builder1.setPositiveButton(R.string.title_ok, new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Positions 0 to 255 are stored as that number, so "ff" stores 255;
                        // position 256 stores null.
                        settings.getConfig().getInfo().setPort(
                                numberPicker.getValue() < 0 || numberPicker.getValue() > 255 ? null:
                                        numberPicker.getValue());
                        ((SettingsAdapter) adapter).notifyDataSetChanged();
                    }
                });
        builder1.setNegativeButton(R.string.title_cancel, new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder1.show();
    }

    @Override
    public String getValue() {
        Integer code = DeviceLookup.getFacilityCode(settings);
        // Only the low 8 bits are shown, so a stored 300 (0x12c) appears as "2c".
        return code == null?
                context.getString(R.string.title_absent):
                Integer.toHexString(code&0xff);
    }
}
