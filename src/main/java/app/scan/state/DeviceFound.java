/*
 * Event carrying a found Device; the constructor throws if the device is null.
 */
package app.scan.state;

import app.access.api.Device;

import kotlin.jvm.internal.Intrinsics;

public final class DeviceFound extends Event {

    public final Device device;

    public DeviceFound(Device device) {
        Intrinsics.checkNotNullParameter(device, "device");
        this.device = device;
    }
}
