package app.scan.state;

import app.protocol.MacAddress;

import org.braretro.util.g;

public final class SerialChanged extends Event {
    /**
     * The new serial travels as a MacAddress value, not a string.
     */
    public final MacAddress serial;

    public SerialChanged(MacAddress serial) {
        g.d(serial, "serial");
        this.serial = serial;
    }
}
