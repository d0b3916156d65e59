package app.settings.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import app.access.api.Device;
import app.keyeditor.SettingsActivity.AdapterCallback;
import app.keyeditor.SettingsActivity.DeviceProperty;
import app.settings.list.ItemListAdapter;
import app.settings.list.ListItem;

import org.fenvinia.acmc.R;

public class OutputInterfacePreference extends DeviceProperty {
    public final ListItem.Condition checkEnabler;
    /**
     * Parallel to options: row i is stored as outputValues[i], so row 0 (Wiegand 4) stores 1 and
     * the packed row stores 5.
     */
    public final int[] outputValues = {1, 2, 3, 4, 5};
    public final Device device;
    public final ListItem[] options;
    public final Context context;

    public OutputInterfacePreference(String title, Device device, Context context) {
        super(title);
        this.device = device;
        this.context = context;
        this.checkEnabler = new WiegandEnabledCheck(this);
        // Only the first three rows carry checkEnabler; Wiegand 26 and packed have no condition.
        this.options = new ListItem[]{new ListItem(context.getString(R.string.title_keypad_output_interface_wiegand_4), this.checkEnabler), new ListItem(context.getString(R.string.title_keypad_output_interface_wiegand_6), this.checkEnabler), new ListItem(context.getString(R.string.title_keypad_output_interface_wiegand_8), this.checkEnabler), new ListItem(context.getString(R.string.title_keypad_output_interface_wiegand_26)), new ListItem(context.getString(R.string.title_keypad_output_interface_packed))};
    }

    @Override
    public void onSelect(AdapterCallback callback) {
        new AlertDialog.Builder(this.context).setTitle(this.title).setAdapter(new ItemListAdapter(this.options), new OutputInterfaceSelectListener(this, callback)).setNegativeButton(R.string.title_cancel, CloseListener.INSTANCE).create().show();
    }

    @Override
    public String getSummary() {
        for (int i = 0; i < this.outputValues.length; i++) {
            if (this.outputValues[i] == this.device.getConfig().getFormat()) {
                return this.options[i].title;
            }
        }
        // A format that matches none of outputValues falls back to the first label.
        return this.options[0].title;
    }
}
