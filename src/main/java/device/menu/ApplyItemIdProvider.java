package device.menu;

import app.access.api.Device;
import n.o.a.a;
import org.braretro.util.h;

public final class ApplyItemIdProvider extends h implements a<Integer> {
    public final Device device;

    @Override
    public Integer b() {
        // Read on every access of the switching item, so it follows the device's open state.
        return device.isOpen() ? 0 : 1;
    }

    public ApplyItemIdProvider(Device device) {
        super(0);
        this.device = device;
    }


}
