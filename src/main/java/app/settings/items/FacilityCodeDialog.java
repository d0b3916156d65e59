/*
 * Lets the user pick a facility code byte, or mark the code absent, from a 257-position number
 * picker. onSelect builds hex labels plus a final absent label and starts the picker on the code
 * read through DeviceLookup. OK stores the choice through setPort and refreshes the adapter.
 * getValue reads the code back the same way and shows it in hex.
 */
package app.settings.items;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.NumberPicker;

import app.access.api.Device;
import app.keyeditor.SettingsActivity.AdapterCallback;
import app.keyeditor.SettingsActivity.DeviceProperty;
import app.keyeditor.SettingsActivity.PropertyAdapter;
import androidx.appcompat.app.AlertDialog;
import app.util.DeviceLookup;

import org.fenvinia.acmc.R;

public final class FacilityCodeDialog extends DeviceProperty {
    public final Device session;
    public final Context context;

    public FacilityCodeDialog(String title,
                              Context context,
                              Device session) {
        super(title);
        this.context = context;
        this.session = session;
    }

    @Override
    public void onSelect(final AdapterCallback callback) {
        // Indices 0 to 255 show their own number in hex (171 becomes "ab"), and index 256 holds
        // the absent label; the picker range set below must be 0..256 to match this length.
        final String[] values = new String[257];
        for (int i = 0; i < 256; ++i) values[i] = Integer.toHexString(i);
        values[256] = context.getString(R.string.title_absent);

        final Integer facilityCode = DeviceLookup.getFacilityCode(session);

        final NumberPicker picker = new NumberPicker(context);
        // Keeps focus away from the picker's inner text field, so no keyboard opens and values are
        // chosen only by scrolling.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker.setMinValue(0);
        picker.setMaxValue(256);
        // A null code starts the picker on index 256, the absent entry.
        picker.setValue(facilityCode != null ? facilityCode : 256);
        picker.setDisplayedValues(values);

        final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Proxway_Dialog);
        builder.setTitle(R.string.title_access_id_facility_code);
        builder.setView(picker);
        builder.setPositiveButton(R.string.title_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The range test passes 0 to 255 through unchanged and turns index 256
                        // into null, so choosing absent clears the value.
                        session.getConfig().getInfo().setPort(
                                0 <= picker.getValue() && picker.getValue() <= 0xFF
                                        ? picker.getValue()
                                        : null);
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
        final Integer facilityCode = DeviceLookup.getFacilityCode(session);
        // The & 0xFF keeps only the low eight bits, so a stored 0x1AB would display as "ab".
        return facilityCode == null
            ? context.getString(R.string.title_absent)
            : Integer.toHexString(facilityCode & 0xFF);
    }
}
