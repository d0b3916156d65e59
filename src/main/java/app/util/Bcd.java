package app.util;

/**
 * Hex-nibble codec: each byte is two characters, high nibble first. BCD numbers use the digits
 * 0-9 only; keys and names use a-f as well. Decoding gives lower case and keeps leading zeros, so
 * {0x01, 0x2A} reads as "012a".
 */
public final class Bcd {
    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    private Bcd() {
    }

    public static String decode(byte[] data) {
        return decode(data, 0, data.length);
    }

    public static String decode(byte[] data, int offset, int length) {
        final StringBuilder builder = new StringBuilder(length * 2);
        for (int i = offset; i < offset + length; i++) {
            builder.append(DIGITS[(data[i] >> 4) & 0x0F]);
            builder.append(DIGITS[data[i] & 0x0F]);
        }
        return builder.toString();
    }

    /**
     * The same digits with the last byte first, for numbers the reader sends low byte first:
     * {0x56, 0x34, 0x12} reads as "123456".
     */
    public static String toStringLE(byte[] data, int offset, int length) {
        final StringBuilder builder = new StringBuilder(length * 2);
        for (int i = offset + length - 1; i >= offset; i--) {
            builder.append(DIGITS[(data[i] >> 4) & 0x0F]);
            builder.append(DIGITS[data[i] & 0x0F]);
        }
        return builder.toString();
    }

    public static String toHexString(byte[] data, int offset, int length) {
        return decode(data, offset, length);
    }

    public static String unpack(byte[] data) {
        return decode(data);
    }

    public static String toText(byte[] data) {
        return decode(data);
    }

    public static String toHex(byte[] data) {
        return decode(data);
    }

    public static byte[] encode(String value) {
        return encode(value, '0');
    }

    /**
     * Two characters per byte. Text of odd length gets pad in front, so "123" with 'f' gives
     * {0xF1, 0x23}. Upper and lower case are both read; any other character throws
     * IllegalArgumentException.
     */
    public static byte[] encode(String value, char pad) {
        final String text = (value.length() & 1) != 0 ? pad + value : value;
        final byte[] result = new byte[text.length() / 2];
        for (int i = 0; i < result.length; i++) {
            result[i] = (byte) ((nibble(text.charAt(2 * i)) << 4) | nibble(text.charAt(2 * i + 1)));
        }
        return result;
    }

    public static byte[] pack(String value, char pad) {
        return encode(value, pad);
    }

    public static byte[] fromHexString(String value, char pad) {
        return encode(value, pad);
    }

    public static byte[] toBytes(String value, char pad) {
        return encode(value, pad);
    }

    private static int nibble(char c) {
        final int digit = Character.digit(c, 16);
        if (digit < 0) {
            throw new IllegalArgumentException("Not a hex digit: " + c);
        }
        return digit;
    }
}
