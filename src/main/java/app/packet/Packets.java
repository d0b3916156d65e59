package app.packet;

import app.device.DeviceUtilsKt;
import app.util.keys.Key;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * FastBT request builders and reply tests (readers of models 5 to 25, license and profile upload,
 * NFC upload). Byte 0 of every payload is its code, and a reply's code is the request's plus one.
 * Layout chosen here where the callers do not fix it; the reader stand-in uses this class too.
 * Multi-byte numbers are little-endian.
 * <pre>
 * name header      {0x03, n, PIN as n ASCII bytes}    reply {0x04, status}  status 1 ok, 0 denied,
 *                                                     2 authorization required, 3 wrong PIN
 * read property    {0x05, id}, {0x05, id, arg...}     reply {0x06, status, id, value...}
 *                                                     status 1 ok, 0 refused, 0xFF no value
 * write property   {0x07, id, value...}               reply {0x08, status, id}  status 1 ok, 0 refused
 * mode             {0x0E, mode}                       reply {0x0F, status}
 * firmware header  {0x10, length u32}                 reply {0x11, 1} (an ack)
 * notification     from the reader: {0x11, value, data...}  value 0 ready, 2 card read,
 *                                                     3 and 4 a mode (4 with a status), 5 error
 * file write start {0x16, length u32}                 reply {0x17, 1} accepted, {0x17, 0} refused
 * raw data chunk   the bytes                          reply {0x20, end offset u32, CRC-16 u16}
 * </pre>
 * Fixed by the callers: card id {0x0C, BCD...} / {0x0D, ...}, file write continue {0x18, size u32} /
 * {0x19, 1}, counter {0x1A} / {0x1B, 1, u16}, factory reset {0x1C} / {0x1D, 1}.
 */
public final class Packets {
    public static final Key key = new Key();

    public static final byte NAME = 0x03, NAME_REPLY = 0x04;
    public static final byte READ = 0x05, READ_REPLY = 0x06;
    public static final byte WRITE = 0x07, WRITE_REPLY = 0x08;
    public static final byte MODE = 0x0E, MODE_REPLY = 0x0F;
    public static final byte UPLOAD = 0x10, ACK = 0x11;
    public static final byte FILE_START = 0x16, FILE_START_REPLY = 0x17;
    public static final byte DATA_STATUS = 0x20;

    private Packets() {
    }

    /** Read property id. */
    public static byte[] buildCode5(byte id) {
        return new byte[]{READ, id};
    }

    /** Read property id with an argument (property 12: the slot index). */
    public static byte[] buildSubCommand(byte id, byte[] arg) {
        byte[] out = new byte[arg.length + 2];
        out[0] = READ;
        out[1] = id;
        System.arraycopy(arg, 0, out, 2, arg.length);
        return out;
    }

    /** Write a one-byte property. */
    public static byte[] buildPair7(byte id, byte value) {
        return new byte[]{WRITE, id, value};
    }

    /** Write a property of any length. */
    public static byte[] buildDataCommand(byte id, byte[] value) {
        byte[] out = new byte[value.length + 2];
        out[0] = WRITE;
        out[1] = id;
        System.arraycopy(value, 0, out, 2, value.length);
        return out;
    }

    /** Authorization header; a null PIN is sent as an empty one. */
    public static byte[] buildNameCommand(String pin) {
        byte[] text = pin == null ? new byte[0] : pin.getBytes(StandardCharsets.US_ASCII);
        byte[] out = new byte[Math.min(text.length, 255) + 2];
        out[0] = NAME;
        out[1] = (byte) (out.length - 2);
        System.arraycopy(text, 0, out, 2, out.length - 2);
        return out;
    }

    /** Start of a file write (license, profile) of length bytes. */
    public static byte[] buildIdCommand(int length) {
        return withLength(FILE_START, length);
    }

    /** Start of a firmware upload of length bytes. */
    public static byte[] uploadHeader(int length) {
        return withLength(UPLOAD, length);
    }

    public static byte[] modeRequest(byte mode) {
        return new byte[]{MODE, mode};
    }

    /** Reply to a property read. */
    public static boolean isRequest(byte[] reply) {
        return reply.length >= 3 && reply[0] == READ_REPLY;
    }

    /** Property id of a read reply. */
    public static byte getRequestId(byte[] reply) {
        return reply[2];
    }

    /** Value of a read reply: everything after the id. */
    public static byte[] getRequestPayload(byte[] reply) {
        return reply.length <= 3 ? new byte[0] : Arrays.copyOfRange(reply, 3, reply.length);
    }

    /** First value byte of a read reply. */
    public static byte getRequestFlag(byte[] reply) {
        return reply[3];
    }

    /** Value of a read reply as an unsigned little-endian number of up to four bytes. */
    public static int getRequestInt(byte[] reply) {
        int value = 0;
        for (int i = 0; i < 4 && 3 + i < reply.length; i++) value |= (reply[3 + i] & 0xFF) << (8 * i);
        return value;
    }

    /** Reply to the name header; byte 1 is the status. */
    public static boolean isNack(byte[] reply) {
        return reply.length >= 2 && reply[0] == NAME_REPLY;
    }

    /** Reply to a property write; byte 1 is the status, byte 2 the id. */
    public static boolean isSetup(byte[] reply) {
        return reply.length >= 3 && reply[0] == WRITE_REPLY;
    }

    /** A file write start that the reader accepted. */
    public static boolean isEvent(byte[] reply) {
        return reply.length >= 2 && reply[0] == FILE_START_REPLY && reply[1] == 1;
    }

    /** Status of a raw data chunk naming the given end offset and the chunk's CRC-16. */
    public static boolean isStatusFor(byte[] reply, int endOffset, short crc) {
        return reply.length >= 7 && reply[0] == DATA_STATUS
                && DeviceUtilsKt.readIntLE(reply, 1) == endOffset
                && (short) ((reply[5] & 0xFF) | (reply[6] & 0xFF) << 8) == crc;
    }

    /** A reader notification, or the reply to a firmware header. */
    public static boolean isAck(byte[] reply) {
        return reply.length >= 2 && reply[0] == ACK;
    }

    public static int getAckValue(byte[] reply) {
        return reply[1] & 0xFF;
    }

    // Replies, as the reader sends them (used by the reader stand-in).

    public static byte[] readReply(byte status, byte id, byte[] value) {
        byte[] out = new byte[value.length + 3];
        out[0] = READ_REPLY;
        out[1] = status;
        out[2] = id;
        System.arraycopy(value, 0, out, 3, value.length);
        return out;
    }

    public static byte[] writeReply(byte status, byte id) {
        return new byte[]{WRITE_REPLY, status, id};
    }

    public static byte[] nameReply(byte status) {
        return new byte[]{NAME_REPLY, status};
    }

    public static byte[] modeReply(byte status) {
        return new byte[]{MODE_REPLY, status};
    }

    public static byte[] fileStartReply(boolean accepted) {
        return new byte[]{FILE_START_REPLY, (byte) (accepted ? 1 : 0)};
    }

    public static byte[] dataStatus(int endOffset, short crc) {
        byte[] out = new byte[7];
        out[0] = DATA_STATUS;
        DeviceUtilsKt.writeIntLE(out, 1, endOffset);
        out[5] = (byte) crc;
        out[6] = (byte) (crc >> 8);
        return out;
    }

    /** A notification with the given value and data, or the reply to a firmware header (value 1). */
    public static byte[] ack(int value, byte[] data) {
        byte[] out = new byte[data.length + 2];
        out[0] = ACK;
        out[1] = (byte) value;
        System.arraycopy(data, 0, out, 2, data.length);
        return out;
    }

    private static byte[] withLength(byte code, int length) {
        byte[] out = new byte[5];
        out[0] = code;
        DeviceUtilsKt.writeIntLE(out, 1, length);
        return out;
    }
}
