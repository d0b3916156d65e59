package app.scan.state;

import org.braretro.util.g;

/**
 * The chosen device's id string is the event's only payload.
 */
public final class DeviceSelected extends Event {
    public final String deviceId;

    public DeviceSelected(String id) {
        g.d(id, "id");
        deviceId = id;
    }
}
