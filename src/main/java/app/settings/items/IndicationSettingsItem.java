/*
 * Sets an idle mode for each of the green, red and buzzer indicators in the reader settings, and
 * shows all three. mapToIndex maps stored modes 1 to 4 to picker positions 0 to 3, and indexValues
 * maps a position back, so labels, indexValues and mapToIndex must agree on one order. onSelect
 * fills three pickers in one layout from getLedMode. OK writes all three through setLedMode and
 * refreshes the adapter; Cancel leaves the settings as they were.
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
import app.access.api.ReaderDevice.Indicator;
import app.device.led.LedState;
import app.keyeditor.SettingsActivity.AdapterCallback;
import app.keyeditor.SettingsActivity.DeviceProperty;
import app.keyeditor.SettingsActivity.SettingsAdapter;

import org.fenvinia.acmc.R;

public final class IndicationSettingsItem extends DeviceProperty {

	public final Context context;
	public final String[] labels;
	// Stored LED modes, by picker position
	public final int[] indexValues = {1, 2, 3, 4};
	public final Device device;

	public IndicationSettingsItem(@NonNull String title, @NonNull Context context, @NonNull Device device) {
		super(title);
		this.context = context;
		this.device = device;
		labels = new String[]{
				context.getString(R.string.title_indication_never),
				context.getString(R.string.title_indication_always),
				context.getString(R.string.title_indication_external),
				context.getString(R.string.title_indication_external_inverse),
		};
	}

	@Override
	public void onSelect(@NonNull final AdapterCallback callback) {
		View view = LayoutInflater.from(context).inflate(R.layout.layout_triple_number_picker, null);
		TextView title1 = view.findViewById(R.id.title1);
		title1.setText(R.string.title_indication_green);
		final NumberPicker greenPicker = view.findViewById(R.id.picker1);
		greenPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		greenPicker.setMinValue(0);
		// Every picker spans 0..labels.length-1, the same positions indexValues covers, so
		// indexValues[picker.getValue()] stays in range.
		greenPicker.setMaxValue(labels.length - 1);
		// A stored mode outside 2..4 starts at position 0, so pressing OK writes 1 for it even if
		// the picker was not touched.
		greenPicker.setValue(mapToIndex(((LedState) device.getConfig().getReaderSettings()).getLedMode(Indicator.GREEN)));
		greenPicker.setDisplayedValues(labels);
		TextView title2 = view.findViewById(R.id.title2);
		title2.setText(R.string.title_indication_red);
		final NumberPicker redPicker = view.findViewById(R.id.picker2);
		redPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		redPicker.setMinValue(0);
		redPicker.setMaxValue(labels.length - 1);
		redPicker.setValue(mapToIndex(((LedState) device.getConfig().getReaderSettings()).getLedMode(Indicator.RED)));
		redPicker.setDisplayedValues(labels);
		TextView title3 = view.findViewById(R.id.title3);
		title3.setText(R.string.title_indication_buzzer);
		final NumberPicker buzzerPicker = view.findViewById(R.id.picker3);
		buzzerPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		buzzerPicker.setMinValue(0);
		buzzerPicker.setMaxValue(labels.length - 1);
		buzzerPicker.setValue(mapToIndex(((LedState) device.getConfig().getReaderSettings()).getLedMode(Indicator.BUZZER)));
		buzzerPicker.setDisplayedValues(labels);
		// The dialog has no title; the three picker titles label its contents.
		AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Proxway_Dialog);
		builder.setView(view);
		builder.setPositiveButton(R.string.title_ok, new DialogInterface.OnClickListener() {
			// All three modes are written, in the order green, red, buzzer, even when unchanged.
			// The cast requires callback to be a SettingsAdapter.
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				((LedState) device.getConfig().getReaderSettings()).setLedMode(Indicator.GREEN, indexValues[greenPicker.getValue()]);
				((LedState) device.getConfig().getReaderSettings()).setLedMode(Indicator.RED, indexValues[redPicker.getValue()]);
				((LedState) device.getConfig().getReaderSettings()).setLedMode(Indicator.BUZZER, indexValues[buzzerPicker.getValue()]);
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
		// The format string receives the three labels in green, red, buzzer order.
		return String.format(context.getString(R.string.text_indication_idle_values),
				labels[mapToIndex(((LedState) device.getConfig().getReaderSettings()).getLedMode(Indicator.GREEN))],
				labels[mapToIndex(((LedState) device.getConfig().getReaderSettings()).getLedMode(Indicator.RED))],
				labels[mapToIndex(((LedState) device.getConfig().getReaderSettings()).getLedMode(Indicator.BUZZER))]);
	}

	// Maps a stored LED mode to its position in labels
	public final int mapToIndex(int step) {
		// Subtracting 1 turns stored modes into positions: 2 gives case 1, 3 gives 2 and 4 gives
		// 3. Mode 1, and any other value such as 0 or 7, falls to default and maps to position 0.
		switch (step - 1) {
			case 1: return 1;
			case 2: return 2;
			case 3: return 3;
			default: return 0;
		}
	}
}
