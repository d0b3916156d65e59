package app.protocol;

import java.util.Arrays;

/** Hardware address of a reader or lock; shown as colon-separated upper-case hex. */
public class MacAddress {
    public static final MacAddress ZERO = new MacAddress(new byte[6]);

    public final byte[] bytes;

    public MacAddress(byte[] bytes) {
        this(bytes, 0, bytes.length);
    }

    public MacAddress(byte[] src, int offset, int length) {
        this.bytes = Arrays.copyOfRange(src, offset, offset + length);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            if (sb.length() > 0) sb.append(':');
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
