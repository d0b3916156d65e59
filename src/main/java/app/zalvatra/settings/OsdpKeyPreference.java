/*
 * Settings row for the two-part key. Selecting it decodes both BCD key slots, joins them into one
 * string and opens a KeyEditor on it. The editor's KeyExchangeCallback later writes the edited
 * halves back. The row always shows the yes label and is enabled only under
 * OsdpSettings.isSupported.
 */
package app.zalvatra.settings;

import android.content.Context;

import app.access.api.Device;
import app.device.led.ReaderSettings;
import app.keyeditor.KeyEditor;
import app.keyeditor.SettingsActivity.AdapterCallback;
import app.keyeditor.SettingsActivity.DeviceProperty;

import app.util.Bcd;
import app.mifare.MifareKey;

import org.fenvinia.acmc.R;

public class OsdpKeyPreference extends DeviceProperty {
    public final OsdpSettings settings;

    public final Context context;

    public final Device device;

    public OsdpKeyPreference(OsdpSettings settings, String title, Device device, Context context) {
        super(title);
        this.settings = settings;
        this.device = device;
        this.context = context;
    }

    @Override
    public void onSelect(AdapterCallback adapter) {
        String firstPart = Bcd.decode(((ReaderSettings) device.getConfig().getCapabilities()).keySlots[0].keys[1]);
        String secondPart = Bcd.decode(((ReaderSettings) device.getConfig().getCapabilities()).keySlots[1].keys[1]);
        // Only the first character of the encoding_sign string is passed to MifareKey.
        char charAt = context.getString(R.string.encoding_sign).charAt(0);
        String joined = firstPart.concat(secondPart);
        int length = firstPart.length();
        int length2 = secondPart.length();
        // The length passed is the sum of both parts, e.g. 8 for two 4-digit parts.
        MifareKey keyLayout = new MifareKey(joined, length + length2, charAt);
        // The original parts go to the callback so it can cut the edited text at the same
        // boundary.
        new KeyEditor(context, title, keyLayout, new KeyExchangeCallback(device, firstPart, secondPart, adapter));
    }

    @Override
    public String getValue() {
        return context.getString(R.string.title_yes);
    }

    @Override
    public boolean isEnabled() {
        return OsdpSettings.isSupported(settings, device);
    }
}
