/*
 * Event carrying a new MacAddress serial; the constructor throws if it is null.
 */
package app.scan.state;

import app.protocol.MacAddress;

import kotlin.jvm.internal.Intrinsics;

public final class SerialChanged extends Event {
    public final MacAddress serial;

    public SerialChanged(MacAddress serial) {
        Intrinsics.checkNotNullParameter(serial, "serial");
        this.serial = serial;
    }
}
