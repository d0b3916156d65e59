package app.protocol;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * License file. Layout chosen here: bytes 0..2 "LIC", byte 3 the type (2: reader licence
 * upgrade, 3: master-access reset), then the body. The whole file ({@link #data}) is uploaded;
 * the reader checks the body.
 */
public class License {
    public final int type;
    public final byte[] data;
    /** The same array as {@link #data}. */
    public final byte[] entries;

    public License(byte[] data) {
        this.type = parseType(data);
        this.data = data;
        this.entries = data;
    }

    /** The type byte, or -1 when the bytes are not a license file. */
    public static int parseType(byte[] data) {
        if (data == null || data.length < 4 || data[0] != 'L' || data[1] != 'I' || data[2] != 'C') {
            return -1;
        }
        return data[3] & 0xFF;
    }

    /** The type of a license file, or -1 when it is none or cannot be read. */
    public static int readType(File file) {
        byte[] head = new byte[4];
        try (InputStream in = new FileInputStream(file)) {
            return in.read(head) == 4 ? parseType(head) : -1;
        } catch (Exception e) {
            return -1;
        }
    }
}
