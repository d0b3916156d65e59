/*
 * Lets the user pick a facility code from 0 to 255, or none, on a NumberPicker in a dialog, and
 * shows the current code in hex on the settings row. onSelect and getValue read the code through
 * DeviceLookup.getFacilityCode, while OK writes it to the config's info object and asks the
 * adapter to redraw.
 */
package app.settings.items;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;

import app.access.api.Device;
import app.keyeditor.SettingsActivity;
import app.util.DeviceLookup;
import androidx.appcompat.app.AlertDialog;

import org.fenvinia.acmc.R;

public final class FacilityCodeItem extends SettingsActivity.DeviceProperty {
    public final Device settings;
    public final Context context;

    public FacilityCodeItem(@NonNull String title, @NonNull Context context,
                               @NonNull Device settings) {
        super(title);
        this.context = context;
        this.settings = settings;
    }

    @Override
    public void onSelect(@NonNull SettingsActivity.AdapterCallback adapter) {
        // Indices 0-255 are labelled in lowercase hex without padding, so 10 shows as "a" and 255
        // as "ff".
        final String[] values = new String[257];

        int i = 0;
        while (i < 256) {
            values[i] = Integer.toHexString(i);
            i++;
        }
        // the last entry means that no facility code is set
        values[256] = context.getString(R.string.title_absent);

        final Integer facility = DeviceLookup.getFacilityCode(settings);

        final NumberPicker picker = new NumberPicker(context);
        // Blocking descendant focus keeps the picker's inner text field from taking focus, so a
        // value is chosen by scrolling rather than typed.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        picker.setMinValue(0);
        picker.setMaxValue(256);
        // A null code opens the picker on position 256, the absent entry.
        picker.setValue(facility != null ? facility : 256);
        // setDisplayedValues needs at least maxValue - minValue + 1 labels, here 257, so the range
        // and the array must change together.
        picker.setDisplayedValues(values);

        AlertDialog.Builder builder =
                new AlertDialog.Builder(context, R.style.Proxway_Dialog);

        // The dialog title is a fixed resource, not the title given to the constructor.
        builder.setTitle(R.string.title_access_id_facility_code);

        builder.setView(picker);

        builder.setPositiveButton(R.string.title_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Positions 0-255 are stored as the code itself; position 256 stores null,
                // clearing it.
                settings.getConfig().getInfo().setFacilityCode(
                        (picker.getValue() >= 0) && (picker.getValue() <= 0xff) ?
                                picker.getValue() : null);
                ((SettingsActivity.PropertiesAdapter) adapter).notifyDataSetChanged();
            }
        });

        builder.setNegativeButton(R.string.title_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        builder.show();
    }

    @NonNull
    @Override
    public String getValue() {
        Integer facility = DeviceLookup.getFacilityCode(settings);
        // The & 0xff keeps only the low byte, so a stored 300 would be shown as "2c".
        return facility == null ? context.getString(R.string.title_absent) :
                Integer.toHexString(facility & 0xff);
    }
}
