/*
 * Configures which relay acts and for how many seconds; enabled only for status mode 3 or 4. Two
 * pickers share one layout. The action picker maps positions 1, 2 and 3 to status packet lengths
 * 2, 3 and 4. The time picker holds 1..255, read from getChannel and written to EEPROM byte 8.
 * getValue turns the packet length and time into a plural seconds phrase naming the relay choice.
 */
package app.settings.items;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import app.access.api.Device;
import app.eeprom.EepromSettings;
import app.keyeditor.SettingsActivity.AdapterCallback;
import app.keyeditor.SettingsActivity.DeviceProperty;
import app.keyeditor.SettingsActivity.SettingsAdapter;

import org.fenvinia.acmc.R;

public final class RelayActionItem2 extends DeviceProperty {

	public final Context context;
	public final Device device;
	public final String[] labels;

	public RelayActionItem2(@NonNull String title, @NonNull Context context, @NonNull Device device) {
		super(title);
		this.context = context;
		this.device = device;
		labels = new String[]{context.getString(R.string.title_relay_1), context.getString(R.string.title_relay_2), context.getString(R.string.title_relays_both)};
	}

	@Override
	public void onSelect(@NonNull final AdapterCallback callback) {
		View view = LayoutInflater.from(context).inflate(R.layout.layout_double_number_picker, null);
		TextView title1 = view.findViewById(R.id.title1);
		title1.setText(R.string.title_action);
		final NumberPicker actionPicker = view.findViewById(R.id.picker1);
		actionPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		actionPicker.setWrapSelectorWheel(false);
		// Positions 1..3 line up with the three labels; wrapping is off, so the wheel stops at
		// both ends.
		actionPicker.setMinValue(1);
		actionPicker.setMaxValue(3);
		actionPicker.setDisplayedValues(labels);
		// Length 2 starts at relay 1 and 3 at relay 2. Any other length, including 4 or an unknown
		// value, starts at both relays, so OK on an untouched picker turns an unknown length into
		// 4.
		actionPicker.setValue(((EepromSettings) device.getConfig().getStatus()).getPacketLength() == 2 ? 1 :
				((EepromSettings) device.getConfig().getStatus()).getPacketLength() == 3 ? 2 : 3);
		TextView title2 = view.findViewById(R.id.title2);
		title2.setText(R.string.title_time);
		final NumberPicker timePicker = view.findViewById(R.id.picker2);
		timePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		timePicker.setWrapSelectorWheel(false);
		timePicker.setMinValue(1);
		timePicker.setMaxValue(255);
		timePicker.setValue(((EepromSettings) device.getConfig().getStatus()).getChannel());
		AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Proxway_Dialog);
		builder.setView(view);
		builder.setPositiveButton(R.string.title_ok, new DialogInterface.OnClickListener() {
			// Action position 1 writes length 2, 2 writes 3 and 3 writes 4. The time is cast to a
			// byte, so 200 is stored as -56, which is 200 when read unsigned.
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				((EepromSettings) device.getConfig().getStatus()).setPacketLength(actionPicker.getValue() == 1 ? 2 : actionPicker.getValue() == 2 ? 3 : 4);
				((EepromSettings) device.getConfig().getStatus()).eeprom.write(8, (byte)timePicker.getValue());
				((SettingsAdapter) callback).notifyDataSetChanged();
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
		int time = ((EepromSettings) device.getConfig().getStatus()).getChannel();
		// Subtracting 1 lines lengths 2, 3 and 4 up with cases 1, 2 and 3. Any other length, which
		// OK never writes, shows the day/night switch text instead of a time.
		switch (((EepromSettings) device.getConfig().getStatus()).getPacketLength() - 1) {
			// The plural form is chosen by time, and the format gets the relay text first and the
			// time second, for example relay 1 with 10.
			case 1: return String.format(context.getResources().getQuantityString(R.plurals.text_for_n_seconds, time), context.getString(R.string.text_relay_1), time);
			case 2: return String.format(context.getResources().getQuantityString(R.plurals.text_for_n_seconds, time), context.getString(R.string.text_relay_2), time);
			case 3: return String.format(context.getResources().getQuantityString(R.plurals.text_for_n_seconds, time), context.getString(R.string.text_relays_both), time);
			default: return context.getString(R.string.title_access_action_day_night_switch);
		}
	}

	@Override
	public boolean isEnabled() {
		return ((EepromSettings) device.getConfig().getStatus()).getMode() == 4 || ((EepromSettings) device.getConfig().getStatus()).getMode() == 3;
	}
}
