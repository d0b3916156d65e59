/*
 * Event carrying a device name string; the constructor throws if the name is null.
 */
package app.scan.state;

import kotlin.jvm.internal.Intrinsics;

public final class DeviceNamed extends Event {
    public final String deviceName;

    public DeviceNamed(String deviceName) {
        Intrinsics.checkNotNullParameter(deviceName, "deviceName");
        this.deviceName = deviceName;
    }
}
