/*
 * Sends a mode request and reads a reply starting 0x0F by its second byte. A 1 completes the step
 * with progress 100, 2 maps to Fault 10 and 0 to Fault 1. Anything else, including a short or
 * mis-headed reply, maps to Fault 6. reset clears status so progress starts again at 0.
 */
package app.device.led;

import app.packet.CommandSession;
import app.packet.Packets;


import org.bluetooth.Transport;

/** Устанавливает режим устройства и проверяет код ответа. */
public class StatusStep extends CommandSession {
    public final int mode;
    public int status;

    public StatusStep(Callback callback, int mode) {
        super(callback);
        this.mode = mode;
    }

    @Override
    public void reset() {
        cancelled = false;
        status = 0;
    }

    @Override
    public byte[] buildRequest(Transport.WriteOptions buf) {
        // The request bytes skip 0x02. Any other result of mode - 1 gives a null request.
        switch (mode - 1) {
            case 0:
                return Packets.modeRequest((byte) 0x00);
            case 1:
                return Packets.modeRequest((byte) 0x01);
            case 2:
                return Packets.modeRequest((byte) 0x03);
            case 3:
                return Packets.modeRequest((byte) 0x04);
        }
        return null;
    }

    @Override
    public Transport.Fault onReceive(byte[] in) {
        if (!(in.length >= 2 && in[0] == 0x0F)) return new Transport.Fault(6);
        switch (in[1]) {
            case 2:
                return new Transport.Fault(10);
            case 1:
                // status doubles as the progress value, so only this branch moves progress off 0.
                status = 100;
                if (callback != null) callback.onProgress(this, getProgress());
                return null;
            case 0:
                return new Transport.Fault(1);
            default:
                return new Transport.Fault(6);
        }
    }

    @Override
    public int getProgress() {
        return status;
    }
}
