package app.packet;

import java.io.ByteArrayOutputStream;

import org.bluetooth.Transport;

/**
 * Framing of one reader family: wraps a request payload into the bytes that go over the air and
 * takes received bytes apart again, handing each whole payload to the callback. Protocol frames the
 * IP5xx locks, CryptoFramer every FastBT reader. Both use one frame shape:
 * <pre>
 * start byte, payload length (LE u16), payload, check bytes of the payload (per family)
 * </pre>
 */
public abstract class Framer {
    public Callback callback;

    private final byte start;
    /** Longer lengths are taken as noise, so a stray start byte cannot stall the stream. */
    private final int maxLength;
    private final int checkLength;
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

    protected Framer(byte start, int maxLength, int checkLength) {
        this.start = start;
        this.maxLength = maxLength;
        this.checkLength = checkLength;
    }

    /** The check bytes that follow the payload in a frame (checkLength of them). */
    protected abstract byte[] check(byte[] payload);

    public byte[] prepare(byte[] payload, Transport.Options options) {
        byte[] frame = new byte[payload.length + 3 + checkLength];
        frame[0] = start;
        frame[1] = (byte) payload.length;
        frame[2] = (byte) (payload.length >> 8);
        System.arraycopy(payload, 0, frame, 3, payload.length);
        System.arraycopy(check(payload), 0, frame, 3 + payload.length, checkLength);
        return frame;
    }

    /** Collects bytes until a whole frame is in; each frame with good check bytes is handed on. */
    public synchronized void receive(byte[] bytes) {
        pending.write(bytes, 0, bytes.length);
        byte[] buf = pending.toByteArray();
        int pos = 0;
        while (pos < buf.length) {
            if (buf[pos] != start) {
                pos++;
                continue;
            }
            if (buf.length - pos < 3) break;
            int len = (buf[pos + 1] & 0xFF) | (buf[pos + 2] & 0xFF) << 8;
            if (len > maxLength) {
                pos++;
                continue;
            }
            if (buf.length - pos < len + 3 + checkLength) break;
            byte[] payload = new byte[len];
            System.arraycopy(buf, pos + 3, payload, 0, len);
            byte[] check = check(payload);
            boolean good = true;
            for (int i = 0; i < checkLength; i++)
                good &= buf[pos + 3 + len + i] == check[i];
            pos += len + 3 + checkLength;
            if (good && callback != null) callback.accept(payload);
        }
        pending.reset();
        pending.write(buf, pos, buf.length - pos);
    }

    public interface Callback {
        void accept(byte[] parsed);
    }
}
