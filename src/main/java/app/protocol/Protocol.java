package app.protocol;

import app.device.DeviceUtilsKt;
import app.packet.Framer;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.bluetooth.Transport;

/**
 * Framing and payload codec of the IP5xx locks. Layout chosen here (the reader stand-in uses this
 * class too):
 * <pre>
 * frame        0x02, payload length (LE u16), payload, XOR of the payload bytes
 * command      {code}                                      (buildCommand)
 * date         {0x0C, year - 2000, month 1..12, day, hour, minute, second}  (local time)
 * success      {0x06}
 * error        {0x15, fault code}
 * messages     's', then entries
 * TLVs         0xB2, then entries
 * entry        code, text length, text (ASCII; length 0 = no text)
 * records      0xF6, count, then per record: index (LE u32), date (6 bytes as above),
 *              kind, label entry without code (length, text), text entry without code
 * </pre>
 */
public class Protocol extends Framer {
    public static final Calendar calendar = Calendar.getInstance();

    private static final byte STX = 0x02, DATE = 0x0C, SUCCESS = 0x06, ERROR = 0x15;

    public Protocol() {
        super(STX, 0xFFFF, 1);
    }

    /** XOR of the payload bytes. */
    @Override
    protected byte[] check(byte[] payload) {
        return new byte[]{xor(payload, 0, payload.length)};
    }

    public static byte[] buildCommand(byte code) {
        return new byte[]{code};
    }

    public static byte[] encodeDate(Date date) {
        byte[] out = new byte[7];
        out[0] = DATE;
        writeDate(date, out, 1);
        return out;
    }

    public static boolean isSuccess(byte[] in) {
        return in.length > 0 && in[0] == SUCCESS;
    }

    public static boolean isError(byte[] in) {
        return in.length > 0 && in[0] == ERROR;
    }

    public static Transport.Fault toFault(byte[] in) {
        return new Transport.Fault(in.length > 1 ? in[1] & 0xFF : 6);
    }

    public static ArrayList<Message2> parseMessages(byte[] in) {
        return parseEntries(in);
    }

    public static Iterable<Message2> parseTlvs(byte[] in) {
        return parseEntries(in);
    }

    public static Record[] parseRecords(byte[] in) {
        int count = in[1] & 0xFF, pos = 2;
        Record[] records = new Record[count];
        for (int i = 0; i < count; i++) {
            int code = DeviceUtilsKt.readIntLE(in, pos);
            Date date = readDate(in, pos + 4);
            int kind = in[pos + 10] & 0xFF;
            pos += 11;
            String label = readText(in, pos);
            pos += 1 + (in[pos] & 0xFF);
            String text = readText(in, pos);
            pos += 1 + (in[pos] & 0xFF);
            records[i] = new Record(code, date, kind, label, text);
        }
        return records;
    }

    // Replies, as the lock sends them (used by the reader stand-in).

    public static byte[] success() {
        return new byte[]{SUCCESS};
    }

    public static byte[] error(int faultCode) {
        return new byte[]{ERROR, (byte) faultCode};
    }

    public static byte[] messages(Message2... entries) {
        return entries((byte) 's', entries);
    }

    public static byte[] tlvs(Message2... entries) {
        return entries((byte) 0xB2, entries);
    }

    public static byte[] records(Record... records) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0xF6);
        out.write(records.length);
        for (Record r : records) {
            byte[] head = new byte[11];
            DeviceUtilsKt.writeIntLE(head, 0, r.code);
            writeDate(r.date, head, 4);
            head[10] = (byte) r.kind;
            out.write(head, 0, head.length);
            writeText(out, r.label);
            writeText(out, r.text);
        }
        return out.toByteArray();
    }

    /** Writes a date as year - 2000, month 1..12, day, hour, minute, second. */
    public static void writeDate(Date date, byte[] out, int off) {
        synchronized (calendar) {
            calendar.setTime(date);
            out[off] = (byte) (calendar.get(Calendar.YEAR) - 2000);
            out[off + 1] = (byte) (calendar.get(Calendar.MONTH) + 1);
            out[off + 2] = (byte) calendar.get(Calendar.DAY_OF_MONTH);
            out[off + 3] = (byte) calendar.get(Calendar.HOUR_OF_DAY);
            out[off + 4] = (byte) calendar.get(Calendar.MINUTE);
            out[off + 5] = (byte) calendar.get(Calendar.SECOND);
        }
    }

    public static Date readDate(byte[] in, int off) {
        synchronized (calendar) {
            calendar.clear();
            calendar.set(2000 + (in[off] & 0xFF), (in[off + 1] & 0xFF) - 1, in[off + 2],
                    in[off + 3], in[off + 4], in[off + 5]);
            return calendar.getTime();
        }
    }

    private static ArrayList<Message2> parseEntries(byte[] in) {
        ArrayList<Message2> list = new ArrayList<>();
        // A truncated last entry is dropped.
        int pos = 1;
        while (pos + 1 < in.length && pos + 2 + (in[pos + 1] & 0xFF) <= in.length) {
            list.add(new Message2(in[pos] & 0xFF, readText(in, pos + 1)));
            pos += 2 + (in[pos + 1] & 0xFF);
        }
        return list;
    }

    private static byte[] entries(byte start, Message2[] entries) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(start);
        for (Message2 m : entries) {
            out.write(m.code);
            writeText(out, m.text);
        }
        return out.toByteArray();
    }

    private static void writeText(ByteArrayOutputStream out, String text) {
        byte[] b = text == null ? new byte[0] : text.getBytes(StandardCharsets.US_ASCII);
        int len = Math.min(b.length, 255);
        out.write(len);
        out.write(b, 0, len);
    }

    private static String readText(byte[] in, int pos) {
        int len = in[pos] & 0xFF;
        return len == 0 ? null : new String(in, pos + 1, len, StandardCharsets.US_ASCII);
    }

    private static byte xor(byte[] b, int off, int len) {
        byte x = 0;
        for (int i = off; i < off + len; i++) x ^= b[i];
        return x;
    }
}
