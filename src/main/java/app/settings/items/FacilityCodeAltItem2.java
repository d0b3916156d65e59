/*
 * Settings row that picks the credential facility code with a NumberPicker of 257 positions: 0 to
 * 255 shown in lowercase hex, plus a last position labelled absent. The current code is read
 * through DeviceLookup.getFacilityCode. OK writes either the picked number or null into the
 * config's credential settings, then refreshes the list. getValue uses the same lookup and hex
 * form as the picker.
 */
package app.settings.items;

import android.content.Context;
import android.widget.NumberPicker;
import androidx.appcompat.app.AlertDialog;

import app.access.api.Device;
import app.keyeditor.SettingsActivity.AdapterCallback;
import app.keyeditor.SettingsActivity.DeviceProperty;
import app.keyeditor.SettingsActivity.SettingsAdapter;
import app.util.DeviceLookup;

import org.fenvinia.acmc.R;

public final class FacilityCodeAltItem2 extends DeviceProperty {

    public final Device settings;
    public final Context context;

    public FacilityCodeAltItem2(String title,
                                Context context,
                                Device settings) {
        super(title);
        this.context = context;
        this.settings = settings;
    }

    @Override
    public void onSelect(final AdapterCallback callback) {
        // The position equals the value for 0 to 255, so position 171 displays "ab". Position 256
        // stands for no facility code.
        String[] values = new String[257];

        for (int i = 0; i < 256; i++) {
            values[i] = Integer.toHexString(i);
        }

        values[256] = context.getString(R.string.title_absent);

        final Integer facilityCode = DeviceLookup.getFacilityCode(settings);

        final NumberPicker picker = new NumberPicker(context);

        // Blocking descendant focus keeps the picker's inner text field from taking focus, so the
        // value changes by scrolling rather than typing.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker.setMinValue(0);
        picker.setMaxValue(256);
        // A null code starts the picker on the absent position, 256.
        picker.setValue(facilityCode != null ?
                facilityCode :
                256);
        picker.setDisplayedValues(values);

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Proxway_Dialog);
        builder.setTitle(R.string.title_access_id_facility_code);
        builder.setView(picker);

        builder.setPositiveButton(R.string.title_ok, (dialog, which) ->
                {
                    // Positions 0 to 255 are stored as that number. Position 256 fails the range
                    // test and stores null.
                    settings.getConfig().getCredentialSettings().setFacilityCode(picker.getValue() >= 0 && picker.getValue() <= 255 ?
                            picker.getValue() :
                            null);
                    ((SettingsAdapter) callback).notifyDataSetChanged();
                }
        );
        builder.setNegativeButton(R.string.title_cancel, (dialog, which) -> dialog.dismiss());

        builder.show();
    }

    @Override
    public String getValue() {
        Integer facilityCode = DeviceLookup.getFacilityCode(settings);
        if (facilityCode == null) {
            return context.getString(R.string.title_absent);
        } else {
            // Masking with 255 keeps only the low byte, so 300 would show as "2c".
            return Integer.toHexString(facilityCode & 255);
        }
    }
}
