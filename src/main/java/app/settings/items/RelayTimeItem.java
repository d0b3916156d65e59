/*
 * Edits the relay time with a single number picker in a dialog. The picker starts at the value
 * from getModulation and is limited to 2 to 250. OK writes the picker's value through
 * setModulation and refreshes the adapter. getValue formats the stored number into the
 * text_relay_time_value string.
 */
package app.settings.items;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.fenvinia.acmc.R;

import app.access.api.Device;
import app.eeprom.EepromSettings;
import app.keyeditor.SettingsActivity.AdapterCallback;
import app.keyeditor.SettingsActivity.DeviceProperty;
import app.keyeditor.SettingsActivity.SettingsAdapter;
import androidx.appcompat.app.AlertDialog;

/**
 * {@link DeviceProperty}
 * Manages the relay time setting
 */
public final class RelayTimeItem extends DeviceProperty {

    public final Context context;
    public final Device device;

    public RelayTimeItem(String title, Context context, Device device) {
        super(title);
        this.context = context;
        this.device = device;
    }

    @Override
    public final void onSelect(final AdapterCallback adapterCallback) {
        // The shared two-picker layout is inflated with no parent, and only its first picker is
        // used here.
        View view
                = LayoutInflater.from(this.context).inflate(R.layout.layout_double_number_picker, null);
        ((TextView) view.findViewById(R.id.title1)).setText(R.string.title_relay_1);
        final NumberPicker picker = (NumberPicker) view.findViewById(R.id.picker1);
        // Keeps focus away from the picker's children.
        picker.setDescendantFocusability(393216);
        // The range is fixed at 2 to 250, the same range that getValue treats as a seconds value.
        picker.setMinValue(2);
        picker.setMaxValue(250);
        // The stored value must be set after the range, because NumberPicker checks it against the
        // current minimum and maximum.
        picker.setValue(((EepromSettings)this.device.getConfig().getStatus()).getModulation());
        // GONE hides the second picker and frees its space, so the dialog shows a single picker.
        view.findViewById(R.id.layoutPicker2).setVisibility(View.GONE);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context, R.style.Proxway_Dialog);
        builder.setView(view);
        // Nothing is stored until OK is pressed; the picker value is read only at that moment.
        builder.setPositiveButton(
                R.string.title_ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ((EepromSettings) RelayTimeItem.this.device.getConfig().getStatus()).setModulation(picker.getValue());
                        ((SettingsAdapter) adapterCallback).notifyDataSetChanged();
                    }
                }
        );
        builder.setNegativeButton(
                R.string.title_cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }
        );
        builder.show();
    }

    @Override
    public final String getValue() {
        String format = this.context.getString(R.string.text_relay_time_value);
        Object[] objArr = new Object[1];
        int modulation = ((EepromSettings)this.device.getConfig().getStatus()).getModulation();
        // Values from 2 to 250 become a plural seconds string; for example, 7 uses the plural form
        // for 7 with 7 as its argument. Any other value, such as 0, is inserted as bare digits.
        if (2 <= modulation && modulation <= 250) {
            objArr[0] = this.context.getResources().getQuantityString(R.plurals.text_time_seconds, modulation, Integer.valueOf(modulation));
        } else {
            objArr[0] = String.valueOf(modulation);
        }
        // The single argument fills the one placeholder in the text_relay_time_value string.
        return String.format(format, objArr);
    }
}
