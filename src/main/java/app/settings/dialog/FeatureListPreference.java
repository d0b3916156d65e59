package app.settings.dialog;

import android.content.Context;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import app.access.api.Device;
import app.device.led.SlotTable;
import app.keyeditor.SettingsActivity.AdapterCallback;
import app.keyeditor.SettingsActivity.DeviceProperty;
import app.util.DeviceLookup;

import java.util.ArrayList;

import org.fenvinia.acmc.R;

/**
 * Shows optional reader features as checkboxes. Names, setters and checked states come from the
 * same two capability checks in the same order, so index i is the same feature in all three. A new
 * feature must be added in all three places.
 */
public class FeatureListPreference extends DeviceProperty {
    public final Context context;
    public final String[] itemNames;
    public final Device device;

    public FeatureListPreference(final String title, Device device, Context context) {
        super(title);
        this.device = device;
        this.context = context;

        // Names are fixed here, while setters and states are rebuilt on each use. The status
        // checks must therefore give the same answers every time.
        ArrayList<String> names = new ArrayList<>();
        if (device.getStatus().supportsMifareClonedCards()) {
            names.add(context.getString(R.string.allow_mifare_cloned_cards));
        }
        if (device.getStatus().supportsInverseWiegand()) {
            names.add(context.getString(R.string.inverse_wiegand));
        }
        this.itemNames = names.toArray(new String[0]);
    }

    @Override
    public void onSelect(AdapterCallback callback) {
        final boolean[] checkStates = getCheckedStates();

        ArrayList<EnabledSetter> setters = new ArrayList<>();
        if (device.getStatus().supportsMifareClonedCards()) setters.add(new MifareToggle(this));
        if (device.getStatus().supportsInverseWiegand()) setters.add(new BluetoothToggle(this));
        final EnabledSetter[] items = setters.toArray(new EnabledSetter[0]);

        // EnabledToggleListener applies each tap immediately; Done only closes the dialog, and
        // there is no undo.
        new AlertDialog.Builder(context, R.style.Proxway_Dialog)
                .setTitle(title)
                .setMultiChoiceItems(itemNames, checkStates, new EnabledToggleListener(items, callback))
                .setPositiveButton(R.string.title_done, CancelListener.INSTANCE)
                .create().show();
    }

    @Override
    public String getSummary() {
        final boolean[] states = getCheckedStates();

        final StringBuilder builder = new StringBuilder();
        for (int i = 0; i < states.length; i++) {
            if (!states[i]) continue;
            if (builder.length() > 0) builder.append(", ");
            builder.append(itemNames[i]);
        }

        // If no feature is checked, or none is supported, the disabled text is shown. With both
        // checked, the names are joined as "A, B".
        return TextUtils.isEmpty(builder.toString()) ? context.getString(R.string.title_disabled) : builder.toString();
    }

    public final boolean[] getCheckedStates() {
        ArrayList<Boolean> states = new ArrayList<>();
        // The cloned-card state is bit 0 of levels[1], the same bit MifareToggle sets.
        if (device.getStatus().supportsMifareClonedCards()) states.add((((SlotTable) DeviceLookup.con(device)).levels[1] & 1) == 1);
        if (device.getStatus().supportsInverseWiegand()) states.add(device.getConfig().isEnabled());

        final boolean[] result = new boolean[states.size()];
        for (int i = 0; i < states.size(); i++) result[i] = states.get(i);
        return result;
    }

    public interface EnabledSetter {
        void setEnabled(boolean state);
    }
}
