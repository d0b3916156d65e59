package device.menu;

import app.access.api.Device;
import n.o.a.a;
import org.braretro.util.h;

public final class SettingsItemIdProvider extends h implements a<Integer> {
    public final Device device;

    @Override
    public Integer b() {
        // 0 selects apply, 1 the upgrade entry; re-read on every property access.
        return device.isOpen() ? 0 : 1;
    }

    public SettingsItemIdProvider(Device device) {
        super(0);
        this.device = device;
    }


}
