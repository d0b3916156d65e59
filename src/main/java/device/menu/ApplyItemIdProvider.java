/*
 * Supplies the child id that a SwitchingMenuItem shows for one device.
 */
package device.menu;

import app.access.api.Device;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ApplyItemIdProvider extends Lambda<Integer> implements Function0<Integer> {
    public final Device device;

    @Override
    public Integer invoke() {
        // An open device yields 0 and any other state yields 1. The value is read again on every
        // access.
        return device.isOpen() ? 0 : 1;
    }

    public ApplyItemIdProvider(Device device) {
        super(0);
        this.device = device;
    }


}
