/*
 * Toggles which indicators (green, red and buzzer) are enabled in the reader settings, and lists
 * them. labels, indicationValues and the initial checked array share one order, so a dialog index
 * picks the matching indicator. Each tap writes the updated set back at once through
 * setEnabledLeds and refreshes the adapter, so Done only closes the dialog and there is no undo.
 * getValue joins the enabled labels with commas, or shows title_absent when none are enabled.
 */
package app.settings.items;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import java.util.Set;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import app.access.api.Device;
import app.access.api.ReaderDevice.Indicator;
import app.device.led.LedState;
import app.keyeditor.SettingsActivity.AdapterCallback;
import app.keyeditor.SettingsActivity.DeviceProperty;
import app.keyeditor.SettingsActivity.SettingsAdapter;
import app.util.DeviceLookup;

import org.fenvinia.acmc.R;

public final class IndicationMultiChoiceItem2 extends DeviceProperty {

	public final Context context;
	public final String[] labels;
	public final Indicator[] indicationValues = new Indicator[]{
			Indicator.GREEN,
			Indicator.RED,
			Indicator.BUZZER,
	};
	public final Device device;

	public IndicationMultiChoiceItem2(@NonNull String title, @NonNull Context context, @NonNull Device device) {
		super(title);
		this.context = context;
		this.device = device;
		labels = new String[]{
				context.getString(R.string.title_indication_green),
				context.getString(R.string.title_indication_red),
				context.getString(R.string.title_indication_buzzer),
		};
	}

	@Override
	public void onSelect(@NonNull final AdapterCallback cb) {
		// Checked states are read once when the dialog opens; each later tap fetches the set again
		// from the settings.
		final Set<Indicator> indicators = ((LedState)device.getConfig().getReaderSettings()).getEnabledLeds();
		boolean[] checked = new boolean[]{
			indicators.contains(Indicator.GREEN),
			indicators.contains(Indicator.RED),
			indicators.contains(Indicator.BUZZER),
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Proxway_Dialog);
		builder.setTitle(title);
		builder.setMultiChoiceItems(labels, checked, new DialogInterface.OnMultiChoiceClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int index, boolean isChecked) {
				Set<Indicator> set = ((LedState)device.getConfig().getReaderSettings()).getEnabledLeds();
				if (isChecked) {
					set.add(indicationValues[index]);
				} else {
					set.remove(indicationValues[index]);
				}
				((LedState)device.getConfig().getReaderSettings()).setEnabledLeds(set);
				((SettingsAdapter) cb).notifyDataSetChanged();
			}
		});
		builder.setPositiveButton(R.string.title_done, new DialogInterface.OnClickListener() {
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
		String s = "";
		Set<Indicator> indicators = ((LedState)device.getConfig().getReaderSettings()).getEnabledLeds();
		for (Indicator indicator : indicators) {
			// A separator goes before every label except the first.
			if (!TextUtils.equals(s, "")) {
				s = DeviceLookup.appendSeparator(s, ", ");
			}
			// labels is indexed by the enum ordinal, so this holds only while Indicator declares
			// GREEN, RED and BUZZER as its first three constants in that order; the output order
			// follows the set's iteration order.
			s = DeviceLookup.toBuilder(s).append(labels[indicator.ordinal()]).toString();
		}
		return TextUtils.isEmpty(s) ? context.getString(R.string.title_absent) : s;
	}
}
