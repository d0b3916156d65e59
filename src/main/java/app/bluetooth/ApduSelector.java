package app.bluetooth;

import java.util.Arrays;

/**
 * APDU headers of the NFC upload, where the reader is the initiator and the phone answers as a card.
 * Layout chosen here; the reader stand-in uses this class too:
 * <pre>
 * select app type   00 A4 04 00 10 + AID FBBA3E9EF6E04B65B6A81C259E306918 (SELECT by name)
 * command           80 C2 00 00 Lc + the reader's framed reply (ENVELOPE, proprietary class)
 * alt command       00 C2 00 00 Lc + the same (ENVELOPE, interindustry class)
 * response          the phone's next framed request + 90 00
 * </pre>
 * Lc may be the short (one byte) or the extended (00 + two bytes, big-endian) form.
 */
public final class ApduSelector {
    public static final byte[] AID = {
            (byte) 0xFB, (byte) 0xBA, (byte) 0x3E, (byte) 0x9E, (byte) 0xF6, (byte) 0xE0, (byte) 0x4B, (byte) 0x65,
            (byte) 0xB6, (byte) 0xA8, (byte) 0x1C, (byte) 0x25, (byte) 0x9E, (byte) 0x30, (byte) 0x69, (byte) 0x18};

    public static final byte[] selectAppTypeHeader = concat(new byte[]{0x00, (byte) 0xA4, 0x04, 0x00, (byte) AID.length}, AID);
    public static final byte[] commandHeader = {(byte) 0x80, (byte) 0xC2, 0x00, 0x00};
    public static final byte[] altCommandHeader = {0x00, (byte) 0xC2, 0x00, 0x00};

    /** Status word "no further qualification", appended to every response. */
    public static final byte[] SW_OK = {(byte) 0x90, 0x00};

    private ApduSelector() {
    }

    /** The kind of an incoming APDU; NfcService picks its handler by the ordinal. */
    public enum ApduCommand {
        SELECT_COMMAND, SELECT_APP_TYPE, UNKNOWN
    }

    /** The data field of a command APDU (empty when the APDU has none). */
    public static byte[] extractData(byte[] apdu) {
        if (apdu.length <= 5) return new byte[0];
        int offset = 5;
        int length = apdu[4] & 0xFF;
        if (length == 0 && apdu.length >= 7) {
            length = (apdu[5] & 0xFF) << 8 | (apdu[6] & 0xFF);
            offset = 7;
        }
        int end = Math.min(apdu.length, offset + length);
        return Arrays.copyOfRange(apdu, offset, end);
    }

    /** The response APDU to apdu: payload (null taken as empty) followed by 90 00. */
    public static byte[] buildResponse(byte[] apdu, byte[] payload) {
        return concat(payload == null ? new byte[0] : payload, SW_OK);
    }

    /** A command APDU with the given header and data (short Lc up to 255 bytes, else extended); for the reader's side. */
    public static byte[] buildCommand(byte[] header, byte[] data) {
        byte[] lc = data.length <= 255 ? new byte[]{(byte) data.length}
                : new byte[]{0, (byte) (data.length >> 8), (byte) data.length};
        return concat(concat(header, data.length == 0 ? new byte[0] : lc), data);
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] out = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }
}
