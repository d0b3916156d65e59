/*
 * Chooses the child id shown by the apply-and-upgrade switching entry for one device.
 */
package device.menu;

import app.access.api.Device;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class SettingsItemIdProvider extends Lambda<Integer> implements Function0<Integer> {
    public final Device device;

    @Override
    public Integer invoke() {
        // Returns 0 while the device is open, otherwise 1.
        return device.isOpen() ? 0 : 1;
    }

    public SettingsItemIdProvider(Device device) {
        super(0);
        this.device = device;
    }


}
