/*
 * Read-only row showing the device serial via toString; with no onSelect override, a tap is
 * handled by the base class.
 */
package app.settings.items;

import androidx.annotation.NonNull;

import app.access.api.Device;
import app.keyeditor.SettingsActivity;

public final class ValueTextItemAlt extends SettingsActivity.DeviceProperty {
    public final Device settings;

    public ValueTextItemAlt(@NonNull String title, @NonNull Device settings) {
        super(title);

        this.settings = settings;
    }

    @NonNull
    @Override
    public String getValue() {
        return settings.getSerial().toString();
    }
}
