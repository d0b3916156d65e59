package app.device.led.flags;

import app.access.api.ReaderDevice;

/**
 * A flag byte from the reader; bit 0 is the flag.
 */
public class ByteFlags implements ReaderDevice.Activatable {
    private final byte value;

    public ByteFlags() {
        this((byte) 0);
    }

    public ByteFlags(byte value) {
        this.value = value;
    }

    public ByteFlags(boolean active) {
        this(active ? (byte) 1 : (byte) 0);
    }

    @Override
    public boolean isActive() {
        return (value & 1) != 0;
    }
}
