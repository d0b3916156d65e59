/*
 * Settings row for a relay action and its duration, both held in the config status cast to
 * EepromSettings, and enabled only in modes 3 and 4. Selecting it opens a dialog with an action
 * picker and a time picker running from 1 to 255. OK maps the action position to a packet-length
 * code, writes the time as a byte and refreshes the adapter. getValue combines the relay label
 * with the channel as seconds through a plurals resource.
 */
package app.settings.items;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;

import org.fenvinia.acmc.R;

import app.access.api.Device;
import app.eeprom.EepromSettings;
import app.keyeditor.SettingsActivity;
import app.write.WriteStep;

public final class RelayActionItem extends SettingsActivity.DeviceProperty {
    public final Context context;
    public final Device device;
    /**
     * Three labels for positions 1, 2 and 3 of the action picker: relay 1, relay 2, and both
     * relays.
     */
    public final String[] labels;

    public RelayActionItem(String title, Context context, Device device) {
        super(title);
        this.context = context;
        this.device = device;
        this.labels = new String[]{context.getString(R.string.title_relay_1), context.getString(R.string.title_relay_2), context.getString(R.string.title_relays_both)};
    }

    @Override
    public void onSelect(final SettingsActivity.AdapterCallback callback) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.layout_double_number_picker, null);
        ((TextView) view.findViewById(R.id.title1)).setText(R.string.title_action);
        final NumberPicker actionPicker = (NumberPicker) view.findViewById(R.id.picker1);
        actionPicker.setDescendantFocusability(393216);
        // Wrapping is off, so scrolling stops at the ends instead of jumping from the last action
        // back to the first.
        actionPicker.setWrapSelectorWheel(false);
        actionPicker.setMinValue(1);
        // Starts at position 3, the both-relays label. It stays there unless the packet length is
        // 2, which gives position 1, or 3, which gives position 2.
        int i = 3;
        actionPicker.setMaxValue(3);
        actionPicker.setDisplayedValues(this.labels);
        if (((EepromSettings) this.device.getConfig().getStatus()).getPacketLength() == 2) {
            i = 1;
        } else if (((EepromSettings) this.device.getConfig().getStatus()).getPacketLength() == 3) {
            i = 2;
        }
        actionPicker.setValue(i);
        ((TextView) view.findViewById(R.id.title2)).setText(R.string.title_time);
        final NumberPicker timePicker = (NumberPicker) view.findViewById(R.id.picker2);
        timePicker.setDescendantFocusability(393216);
        timePicker.setWrapSelectorWheel(false);
        timePicker.setMinValue(1);
        timePicker.setMaxValue(255);
        // The time picker is seeded from getChannel, the same value getValue reports as seconds.
        timePicker.setValue(((EepromSettings) this.device.getConfig().getStatus()).getChannel());
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context, R.style.Proxway_Dialog);
        builder.setView(view);
        // OK reverses the mapping above: position 1 writes packet length 2, position 2 writes 3,
        // and position 3 writes 4. The time is cast to a byte, so values above 127 are stored as
        // negative bytes; for example, 200 becomes -56.
        builder.setPositiveButton(R.string.title_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((EepromSettings) RelayActionItem.this.device.getConfig().getStatus()).setPacketLength(actionPicker.getValue() != 1 ? actionPicker.getValue() == 2 ? 3 : 4 : 2);
                // the time value is written straight to address 8
                ((EepromSettings) RelayActionItem.this.device.getConfig().getStatus()).storage.write(8, (byte) timePicker.getValue());
                ((SettingsActivity.SettingsAdapter) callback).notifyDataSetChanged();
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
    public boolean isEnabled() {
        // Enabled only when the status mode is 4 or 3; any other mode disables the row.
        if (((EepromSettings) this.device.getConfig().getStatus()).getMode() == 4 || ((EepromSettings) this.device.getConfig().getStatus()).getMode() == 3) {
            return true;
        }
        return false;
    }

    @Override
    public String getValue() {
        // The channel picks the plural form and fills in the seconds. WriteStep.ordinal of the
        // packet length chooses the relay label: 1 gives relay 1, 2 gives relay 2, 3 gives both
        // relays, and anything else gives the day/night switch title with no time.
        int channel = ((EepromSettings) this.device.getConfig().getStatus()).getChannel();
        int ordinal = WriteStep.ordinal(((EepromSettings) this.device.getConfig().getStatus()).getPacketLength());
        if (ordinal != 1) {
            if (ordinal == 2) {
                return String.format(this.context.getResources().getQuantityString(R.plurals.text_for_n_seconds, channel), new Object[]{this.context.getString(R.string.text_relay_2), Integer.valueOf(channel)});
            } else if (ordinal != 3) {
                return this.context.getString(R.string.title_access_action_day_night_switch);
            } else {
                return String.format(this.context.getResources().getQuantityString(R.plurals.text_for_n_seconds, channel), new Object[]{this.context.getString(R.string.text_relays_both), Integer.valueOf(channel)});
            }
        } else {
            return String.format(this.context.getResources().getQuantityString(R.plurals.text_for_n_seconds, channel), new Object[]{this.context.getString(R.string.text_relay_1), Integer.valueOf(channel)});
        }
    }
}
