/*
 * Uploads a firmware image in two phases. reset arms pending, so the first request is a header
 * carrying the image length, and only an acknowledged header clears pending. After that each reply
 * advances offset by the block just sent, and the next request copies the following block raw.
 * Progress is the share of bytes acknowledged.
 */
package app.device.led;

import app.packet.CommandSession;
import app.packet.Packets;
import app.protocol.Firmware;

import org.bluetooth.Transport;

/** Отправляет заголовок с длиной данных, затем сами данные блоками. */
public class DataSender extends CommandSession {
    public final Firmware data;
    public boolean pending;
    public int offset, lastLength;

    public DataSender(Callback callback, Firmware data) {
        super(callback);
        this.data = data;
    }

    @Override
    public void reset() {
        cancelled = false;
        pending = true;
        offset = 0;
    }

    @Override
    public byte[] buildRequest(Transport.WriteOptions buf) {
        if (pending) {
            lastLength = 0;
            buf.raw = false;
            return Packets.uploadHeader(data.firmware.length);
        }

        buf.raw = true;
        // Each block is limited by buf.maxLength and by the bytes left. Example: 1000 bytes with
        // buf.maxLength 244 gives 244, 244, 244, 244, 24.
        lastLength = Math.min(buf.maxLength, data.firmware.length - offset);
        byte[] newBlock = new byte[lastLength];
        System.arraycopy(data.firmware, offset, newBlock, 0, newBlock.length);
        return newBlock;
    }

    @Override
    public Transport.Fault onReceive(byte[] in) {
        if (pending) {
            if (Packets.isAck(in)) pending = false;
            else return new Transport.Fault(6);
        }

        // After the header reply lastLength is still 0, so offset stays at 0 until the first data
        // block is acknowledged.
        offset += lastLength;
        if (callback != null) callback.onProgress(this, getProgress());
        return null;
    }

    @Override
    public int getProgress() {
        // For example, 488 of 1000 bytes acknowledged gives 48.
        return (int) (((float) offset / data.firmware.length) * 100);
    }
}
