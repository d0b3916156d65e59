package app.protocol;

import java.io.IOException;
import java.util.Arrays;

/**
 * Firmware file. Layout chosen here (multi-byte values little-endian):
 * <pre>
 *  0  4  magic "FWIM"
 *  4  2  major: the firmware's family id, which the connected model must accept
 *        (Device.DeviceStatus.acceptsAccessFirmware / acceptsParkingFirmware, e.g. 0xFEF4)
 *  6  2  minor: the version shown, high byte . low byte (0x0105: "1.05")
 *  8  3  base flash address of a lock image ({@link #version}; the lock takes 24-bit addresses)
 * 11  1  size of the first block a lock writes
 * 12  4  image length n
 * 16  n  image ({@link #firmware})
 * </pre>
 */
public class Firmware {
    private static final byte[] MAGIC = {'F', 'W', 'I', 'M'};
    private static final int HEADER = 16;

    public final byte[] firmware;
    public final int major, minor, blockSize, version;

    public Firmware(byte[] file) throws IOException {
        if (!isFirmware(file)) throw new IOException("Not a firmware file");
        major = readLE(file, 4, 2);
        minor = readLE(file, 6, 2);
        blockSize = file[11] & 0xFF;
        version = readLE(file, 8, 3);
        firmware = Arrays.copyOfRange(file, HEADER, file.length);
    }

    /** Returns null when the bytes are not a firmware file. */
    public static Firmware parse(byte[] file) {
        try {
            return new Firmware(file);
        } catch (IOException e) {
            return null;
        }
    }

    /** Throws when the bytes are not a firmware file. */
    public static void check(byte[] file) {
        if (!isFirmware(file)) throw new IllegalArgumentException("Not a firmware file");
    }

    private static boolean isFirmware(byte[] file) {
        return file != null && file.length >= HEADER
                && Arrays.equals(Arrays.copyOf(file, 4), MAGIC)
                && readLE(file, 12, 4) == file.length - HEADER;
    }

    private static int readLE(byte[] b, int off, int len) {
        int v = 0;
        for (int i = len - 1; i >= 0; i--) v = (v << 8) | (b[off + i] & 0xFF);
        return v;
    }
}
