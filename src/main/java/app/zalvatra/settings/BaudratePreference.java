/*
 * Settings row for the reader's baud rate. Selecting it opens a list dialog of six rates, and
 * picking one stores that rate's code in the device capabilities and refreshes the adapter. The
 * row shows the current code as a rate label and is enabled only when OsdpSettings.isSupported is
 * true.
 */
package app.zalvatra.settings;

import android.content.Context;

import app.access.api.Device;
import app.device.led.ReaderSettings;
import app.keyeditor.SettingsActivity.AdapterCallback;
import app.keyeditor.SettingsActivity.DeviceProperty;
import app.keyeditor.SettingsActivity.SettingsAdapter;

import androidx.appcompat.app.AlertDialog;

import org.fenvinia.acmc.R;

public class BaudratePreference extends DeviceProperty {

    /**
     * Runs parallel to baudrateLabels, so index i of one matches index i of the other, and both
     * arrays must keep the same length and order.
     */
    public final byte[] baudrateCodes = new byte[]{0, 1, 2, 3, 4, 5};

    public final String[] baudrateLabels = new String[]{"2400", "9600", "19200", "38400", "57600", "115200"};

    public final OsdpSettings settings;

    public final Context context;

    public final Device device;

    public BaudratePreference(OsdpSettings settings, String title, Context context, Device device) {
        super(title);
        this.settings = settings;
        this.context = context;
        this.device = device;
    }

    @Override
    public void onSelect(AdapterCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Baudrate");
        // which is the tapped row index, so tapping "38400" (row 3) stores code 3.
        builder.setItems(baudrateLabels, (dialog, which) -> {
            ((ReaderSettings) device.getConfig().getCapabilities()).ledMode[1] = baudrateCodes[which];
            ((SettingsAdapter) callback).notifyDataSetChanged();
        });
        builder.setNegativeButton(R.string.title_cancel, null);
        builder.show();
    }

    @Override
    public String getValue() {
        byte ledMode = ((ReaderSettings) device.getConfig().getCapabilities()).getLedMode();
        // Codes 0 to 5 map to their labels, e.g. 4 gives "57600"; any other value, such as 9 or
        // -1, is shown as the bare number.
        return (ledMode < baudrateLabels.length && ledMode >= 0) ? baudrateLabels[ledMode] : String.valueOf((int) ledMode);
    }

    @Override
    public boolean isEnabled() {
        return OsdpSettings.isSupported(settings, device);
    }
}
