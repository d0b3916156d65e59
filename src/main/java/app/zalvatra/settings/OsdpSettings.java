/*
 * Settings section holding rows for the reader ID, baud rate and key, added to properties in that
 * order. Each row calls isSupported to decide whether it is enabled.
 */
package app.zalvatra.settings;

import android.content.Context;

import app.access.api.Device;
import app.keyeditor.SettingsActivity.SettingSection;

import org.fenvinia.acmc.R;

public class OsdpSettings extends SettingSection {
    public OsdpSettings(int icon, int title, Device device, Context context) {
        super(icon, title);
        properties.add(new ReaderIdPreference(this, context.getString(R.string.reader_id), device, context));
        properties.add(new BaudratePreference(this, context.getString(R.string.baudrate), context, device));
        properties.add(new OsdpKeyPreference(this, context.getString(R.string.osdp_key), device, context));
    }

    /**
     * The settings argument is never read, so only the device's reported mode decides the result.
     */
    public static boolean isSupported(OsdpSettings settings, Device device) {
        // These settings only apply while the device reports mode 14.
        return device.getConfig().getMode() == 14;
    }
}
