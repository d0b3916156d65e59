/*
 * Edits a facility code that is either a byte value or absent. onSelect builds a picker over
 * 0..256, where 256 means absent, and starts it at the value from DeviceLookup.getFacilityCode,
 * with null giving 256. On OK it stores the choice through the config info's setPort and passes
 * null for 256. getValue reads the same code back and shows it in hex.
 */
package app.settings.items;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import app.access.api.Device;
import app.keyeditor.SettingsActivity.AdapterCallback;
import app.keyeditor.SettingsActivity.DeviceProperty;
import app.keyeditor.SettingsActivity.SettingsAdapter;
import app.util.DeviceLookup;

import org.fenvinia.acmc.R;

public final class FacilityCodeItem4 extends DeviceProperty {

	public final Context context;
	public final Device device;

	public FacilityCodeItem4(@NonNull String title, @NonNull Context context, @NonNull Device device) {
		super(title);
		this.context = context;
		this.device = device;
	}

	@Override
	public void onSelect(@NonNull final AdapterCallback callback) {
		// Entries 0..255 are hex codes, the last entry stands for an absent code
		String[] values = new String[257];
		for(int i = 0; i < 256; i++) {
			// toHexString gives lowercase digits without padding: 10 shows as "a", 255 as "ff".
			values[i] = Integer.toHexString(i);
		}
		values[256] = context.getString(R.string.title_absent);
		Integer p = DeviceLookup.getFacilityCode(device);
		final NumberPicker picker = new NumberPicker(context);
		picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		picker.setMinValue(0);
		picker.setMaxValue(256);
		picker.setValue(p != null ? p : 256);
		picker.setDisplayedValues(values);
		AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Proxway_Dialog);
		// The title comes from a fixed resource, not the title field.
		builder.setTitle(R.string.title_access_id_facility_code);
		builder.setView(picker);
		builder.setPositiveButton(R.string.title_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				// Only 256 can fall outside 0..255 here, so it alone becomes null. The cast
				// requires callback to be a SettingsAdapter.
				device.getConfig().getInfo().setPort(picker.getValue() < 0 || picker.getValue() > 255 ? null : picker.getValue());
				((SettingsAdapter) callback).notifyDataSetChanged();
			}
		});
		builder.setNegativeButton(R.string.title_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				dialogInterface.dismiss();
			}
		});
		builder.show();
	}

	@NonNull
	@Override
	public String getValue() {
		Integer p = DeviceLookup.getFacilityCode(device);
		// The mask keeps only the low byte, so a code of 300 would show as "2c".
		return p == null ? context.getString(R.string.title_absent) : Integer.toHexString(p & 0xFF);
	}
}
