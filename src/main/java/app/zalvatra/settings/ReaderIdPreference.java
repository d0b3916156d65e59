/*
 * Settings row for the reader ID. Selecting it opens a dialog whose text field is prefilled with
 * the current value and checked by a ReaderIdTextWatcher, which enables Apply only for valid text.
 * Apply parses the text as a byte, stores it in the capabilities and refreshes the list. The row
 * is enabled only under OsdpSettings.isSupported.
 */
package app.zalvatra.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import app.access.api.Device;
import app.device.led.ReaderSettings;
import app.keyeditor.SettingsActivity.AdapterCallback;
import app.keyeditor.SettingsActivity.DeviceProperty;
import app.keyeditor.SettingsActivity.SettingsAdapter;

import androidx.appcompat.app.AlertDialog;

import org.fenvinia.acmc.R;

public class ReaderIdPreference extends DeviceProperty {
    public final OsdpSettings settings;

    public final Device device;

    public final Context context;

    public ReaderIdPreference(OsdpSettings settings, String title, Device device, Context context) {
        super(title);
        this.settings = settings;
        this.device = device;
        this.context = context;
    }

    @Override
    public void onSelect(AdapterCallback adapter) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_osdp_id_editor, null);
        EditText input = (EditText) view.findViewById(R.id.reader_id_input);
        // The prefill happens before the watcher is attached below, so setting this text runs no
        // validation.
        input.setText(getValue());

        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(R.string.reader_id);
        dialog.setView(view);
        dialog.setNegativeButton(R.string.title_cancel, null);

        dialog.setPositiveButton(R.string.title_apply, (dialogInterface, which) -> {
            // Byte.parseByte accepts -128 to 127, and the watcher keeps Apply disabled for empty
            // text and for values above 126.
            byte promptId = Byte.parseByte(input.getText().toString());
            ((ReaderSettings) device.getConfig().getCapabilities()).sensorMode[1] = promptId;
            ((SettingsAdapter) adapter).notifyDataSetChanged();
        });

        // The dialog is created before the watcher is added because the watcher needs it to reach
        // the positive button.
        AlertDialog target = dialog.create();
        input.addTextChangedListener(new ReaderIdTextWatcher(this, input, target));
        target.show();
    }

    @Override
    public String getValue() {
        // The number is shown in decimal, and the same string seeds the dialog's input field.
        return String.valueOf(((ReaderSettings) device.getConfig().getCapabilities()).getSensorMode());
    }

    @Override
    public boolean isEnabled() {
        return OsdpSettings.isSupported(settings, device);
    }
}
