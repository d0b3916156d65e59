package app.scan.state;

import app.access.api.Device;

import org.braretro.util.g;

/**
 * Carries the discovered Device object itself, not only an identifier.
 */
public final class DeviceFound extends Event {

    public final Device device;

    public DeviceFound(Device device) {
        g.d(device, "device");
        this.device = device;
    }
}
