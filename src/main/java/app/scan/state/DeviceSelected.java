/*
 * Event carrying the selected device's id; the constructor rejects a null id.
 */
package app.scan.state;

import kotlin.jvm.internal.Intrinsics;

public final class DeviceSelected extends Event {
    public final String deviceId;

    public DeviceSelected(String id) {
        Intrinsics.checkNotNullParameter(id, "id");
        deviceId = id;
    }
}
