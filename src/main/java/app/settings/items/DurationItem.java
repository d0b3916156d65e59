/*
 * Lets the user pick a timed duration for the device from a fixed list and shows the current one.
 * durations and labels are parallel arrays. The dialog row chosen writes durations[which] into
 * EEPROM byte 9, and getValue reads that byte back and maps it to a label through
 * findClosestIndex. The row is enabled only while the status mode is 3 or 4.
 */
package app.settings.items;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import app.device.DeviceUtilsKt;
import app.access.api.Device;
import app.eeprom.EepromSettings;
import app.keyeditor.SettingsActivity.AdapterCallback;
import app.keyeditor.SettingsActivity.DeviceProperty;
import app.keyeditor.SettingsActivity.SettingsAdapter;

import org.fenvinia.acmc.R;

public final class DurationItem extends DeviceProperty {

	public final Context context;
	public final Device device;
	/**
	 * Same order and length as labels, so one index selects both; 254 pairs with the text_always
	 * label.
	 */
	public final int[] durations = new int[]{5, 10, 20, 60, 240, 254};
	public final String[] labels;

	public DurationItem(@NonNull String title, @NonNull Context context, @NonNull Device device) {
		super(title);
		this.context = context;
		this.device = device;
		// Each plural gets an empty first format argument and the count as the second, and trim
		// drops any whitespace that the empty slot leaves at either end.
		labels = new String[]{
				context.getResources().getQuantityString(R.plurals.text_for_n_seconds, 5, "", 5).trim(),
				context.getResources().getQuantityString(R.plurals.text_for_n_seconds, 10, "", 10).trim(),
				context.getResources().getQuantityString(R.plurals.text_for_n_seconds, 20, "", 20).trim(),
				context.getResources().getQuantityString(R.plurals.text_for_n_seconds, 60, "", 60).trim(),
				context.getResources().getQuantityString(R.plurals.text_for_n_seconds, 240, "", 240).trim(),
				context.getString(R.string.text_always),
		};
	}

	@Override
	public void onSelect(@NonNull final AdapterCallback callback) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Proxway_Dialog);
		builder.setTitle(title);
		// which indexes durations directly, so labels must keep the same order. The cast requires
		// callback to be a SettingsAdapter.
		builder.setItems(labels, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				((EepromSettings) device.getConfig().getStatus()).eeprom.write(9, (byte)durations[which]);
				((SettingsAdapter) callback).notifyDataSetChanged();
			}
		});
		builder.setNegativeButton(R.string.title_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
			}
		});
		AlertDialog dialog = builder.create();
		ListView listView = dialog.getListView();
		listView.setDivider(ContextCompat.getDrawable(context, R.drawable.proxway_email_border_icon));
		listView.setDividerHeight(3);
		dialog.show();
	}

	@NonNull
	@Override
	public String getValue() {
		// The byte is masked with 0xFF because Java bytes are signed: 240 is stored as -16, and
		// -16 & 0xFF gives 240 back before the lookup.
		return labels[DeviceUtilsKt.findClosestIndex(durations, ((EepromSettings) device.getConfig().getStatus()).eeprom.read(9) & 0xFF)];
	}

	@Override
	public boolean isEnabled() {
		return ((EepromSettings) device.getConfig().getStatus()).getMode() == 4 || ((EepromSettings) device.getConfig().getStatus()).getMode() == 3;
	}
}
