/*
 * Reads one parameter block: the request asks for item 0x0F, and the reply payload goes into
 * params.keys.buffers[1] with a copy in buffers[0]. A zero in byte 1 or 2 of the reply yields
 * Fault 2. A 0xFF there, or a reply for another id, stores the one-byte array {0} instead.
 * Progress becomes 100 after one accepted reply.
 */
package app.device.led;

import app.packet.CommandSession;
import app.packet.Packets;

import java.util.Arrays;

import org.bluetooth.Transport;

public class ParamReader extends CommandSession {
    public final ExtendedConfig params;
    public int count;

    public ParamReader(Callback callback, ExtendedConfig params) {
        super(callback);
        this.params = params;
    }

    @Override
    public void reset() {
        cancelled = false;
        count = 0;
    }

    @Override
    public byte[] buildRequest(Transport.WriteOptions buf) {
        return Packets.buildCode5((byte) 0x0F);
    }

    @Override
    public Transport.Fault onReceive(byte[] in) {
        try {
            byte[] payload = {0};
            if (!Packets.isRequest(in)) return new Transport.Fault(6);
            if (in[1] == 0 || in[2] == 0) {
                return new Transport.Fault(2);
            }
            if (in[1] == (byte) 0xFF || in[2] == (byte) 0xFF) {
                byte status = in[1];
            } else if (Packets.getRequestId(in) == 0x0F) {
                payload = Packets.getRequestPayload(in);
            }

            byte[][] buffers = params.keys.buffers;
            buffers[1] = payload;
            buffers[0] = Arrays.copyOf(buffers[1], buffers[1].length);
            count++;
        } catch (Exception e) {
            // Any exception while parsing becomes Fault 3 with its message, and count is not
            // incremented.
            return new Transport.Fault(3, e.getMessage());
        }

        if (callback != null) callback.onProgress(this, getProgress());
        return null;
    }

    @Override
    public int getProgress() {
        return count * 100;
    }
}
