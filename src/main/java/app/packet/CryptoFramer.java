package app.packet;

import app.util.crc.Standard;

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
    public CryptoFramer() {
        super((byte) 0xA5, 4096, 2);
    }

    @Override
    public byte[] prepare(byte[] payload, Transport.Options options) {
        if (options != null && options.encrypted) return payload.clone();
        return super.prepare(payload, options);
    }

    /** CRC-16 of the payload, low byte first. */
    @Override
    protected byte[] check(byte[] payload) {
        short crc = Standard.compute(payload);
        return new byte[]{(byte) crc, (byte) (crc >> 8)};
    }
}
