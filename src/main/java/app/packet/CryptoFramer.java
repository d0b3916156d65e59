package app.packet;

import app.util.crc.Standard;

import java.io.ByteArrayOutputStream;

import org.bluetooth.Transport;

/**
 * FastBT framing (BLE readers of models 5 to 25 and the NFC upload). Layout chosen here; the reader
 * stand-in frames with this class too:
 * <pre>
 * frame   0xA5, payload length (LE u16), payload, CRC-16 of the payload (Standard, LE)
 * raw     options.encrypted set: the payload as it is (data blocks without command framing)
 * </pre>
 * No encryption is applied: nothing in the app shows a key or a cipher for it.
 */
public class CryptoFramer extends Framer {
    private static final byte START = (byte) 0xA5;
    /** Longer lengths are taken as noise, so a stray start byte cannot stall the stream. */
    private static final int MAX_LENGTH = 4096;

    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

    @Override
    public byte[] prepare(byte[] payload, Transport.Options options) {
        if (options != null && options.encrypted) return payload.clone();
        byte[] frame = new byte[payload.length + 5];
        frame[0] = START;
        frame[1] = (byte) payload.length;
        frame[2] = (byte) (payload.length >> 8);
        System.arraycopy(payload, 0, frame, 3, payload.length);
        short crc = Standard.compute(payload);
        frame[frame.length - 2] = (byte) crc;
        frame[frame.length - 1] = (byte) (crc >> 8);
        return frame;
    }

    /** Collects bytes until a whole frame is in; each frame with a good CRC is handed on. */
    @Override
    public synchronized void receive(byte[] bytes) {
        pending.write(bytes, 0, bytes.length);
        byte[] buf = pending.toByteArray();
        int pos = 0;
        while (pos < buf.length) {
            if (buf[pos] != START) {
                pos++;
                continue;
            }
            if (buf.length - pos < 3) break;
            int len = (buf[pos + 1] & 0xFF) | (buf[pos + 2] & 0xFF) << 8;
            if (len > MAX_LENGTH) {
                pos++;
                continue;
            }
            if (buf.length - pos < len + 5) break;
            byte[] payload = new byte[len];
            System.arraycopy(buf, pos + 3, payload, 0, len);
            short crc = Standard.compute(payload);
            boolean good = buf[pos + 3 + len] == (byte) crc && buf[pos + 4 + len] == (byte) (crc >> 8);
            pos += len + 5;
            if (good && callback != null) callback.accept(payload);
        }
        pending.reset();
        pending.write(buf, pos, buf.length - pos);
    }
}
