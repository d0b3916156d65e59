package app.scan.state;

import org.braretro.util.g;

public final class DeviceNamed extends Event {
    /**
     * Holds the name exactly as given, with no trimming or length limit.
     */
    public final String deviceName;

    public DeviceNamed(String deviceName) {
        g.d(deviceName, "deviceName");
        this.deviceName = deviceName;
    }
}
