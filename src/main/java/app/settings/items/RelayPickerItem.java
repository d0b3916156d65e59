/*
 * Edits two relay time values with a pair of number pickers and shows both in one formatted line.
 * Relay 1 is read with getModulation and written with setModulation. Relay 2 is read with
 * getDataRate and written as one raw byte at EEPROM offset 3. Both use the same 0 to 254 scale: 0
 * is start/stop, 254 is always, and 1 to 253 count seconds. describeRelayTime applies that scale
 * to the row value.
 */
package app.settings.items;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import app.access.api.Device;
import app.eeprom.EepromSettings;
import app.keyeditor.SettingsActivity.AdapterCallback;
import app.keyeditor.SettingsActivity.DeviceProperty;
import app.keyeditor.SettingsActivity.PropertyAdapter;
import androidx.appcompat.app.AlertDialog;

import org.fenvinia.acmc.R;

public final class RelayPickerItem extends DeviceProperty {
    public final Context context;
    public final Device device;

    public RelayPickerItem(String title, Context context, Device device) {
        super(title);
        this.context = context;
        this.device = device;
    }

    @Override
    public void onSelect(AdapterCallback callback) {
        // One label is needed per picker value, so there are 255 entries for 0..254;
        // setDisplayedValues needs at least max - min + 1 strings.
        String[] labels = new String[255];
        labels[0] = context.getString(R.string.text_relays_start_stop);
        labels[254] = context.getString(R.string.text_always);
        // Fills 1..253 with plain numbers; positions 0 and 254 are set above.
        for (int i = 1; i < 254; i++) labels[i] = String.valueOf(i);

        View view = LayoutInflater.from(context).inflate(R.layout.layout_double_number_picker, null);
        ((TextView) view.findViewById(R.id.title1)).setText(R.string.title_relay_1);
        NumberPicker picker1 = view.findViewById(R.id.picker1);
        // Blocking descendant focus keeps the picker's text field from taking keyboard input, so
        // values are chosen only by scrolling.
        picker1.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker1.setMinValue(0);
        picker1.setMaxValue(254);
        // The stored value sets the starting position before the labels are attached.
        picker1.setValue(((EepromSettings) device.getConfig().getStatus()).getModulation());
        picker1.setDisplayedValues(labels);
        ((TextView) view.findViewById(R.id.title2)).setText(R.string.title_relay_2);
        NumberPicker picker2 = view.findViewById(R.id.picker2);
        picker2.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker2.setMinValue(0);
        picker2.setMaxValue(254);
        picker2.setValue(((EepromSettings) device.getConfig().getStatus()).getDataRate());
        picker2.setDisplayedValues(labels);

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Proxway_Dialog);
        builder.setView(view);
        // Nothing changes until OK, and cancelling leaves both values as they were. The byte cast
        // keeps the low 8 bits, so a picked 200 is passed as -56 and 254 as -2.
        builder.setPositiveButton(R.string.title_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((EepromSettings) device.getConfig().getStatus()).setModulation(picker1.getValue());
                // the second relay time is written straight to byte 3
                ((EepromSettings) device.getConfig().getStatus()).eeprom.writeByte(3, (byte) picker2.getValue());
                ((PropertyAdapter) callback).notifyDataSetChanged();
            }
        });
        builder.setNegativeButton(R.string.title_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public String getValue() {
        // Both stored values go through describeRelayTime into the two placeholders of the format
        // string.
        return String.format(context.getString(R.string.text_relays_time_values), describeRelayTime(((EepromSettings) device.getConfig().getStatus()).getModulation()), describeRelayTime(((EepromSettings) device.getConfig().getStatus()).getDataRate()));
    }

    /**
     * Converts a stored value to text. 0 gives start/stop, 254 gives always, and 1..253 give a
     * seconds plural such as 30 seconds. Anything else, like 255 or a negative number, is shown as
     * the bare number.
     */
    public final String describeRelayTime(int value) {
        if (value == 0) {
            return context.getString(R.string.text_relays_start_stop);
        } else if (value == 254) {
            return context.getString(R.string.text_always);
        } else if (1 <= value && value <= 253) {
            return context.getResources().getQuantityString(R.plurals.text_time_seconds, value, value);
        } else {
            return String.valueOf(value);
        }
    }
}
