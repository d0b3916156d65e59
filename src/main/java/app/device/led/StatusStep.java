package app.device.led;

import app.packet.CommandSession;
import app.packet.Packets;

import j.f.b.g;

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
        finished = false;
        status = 0;
    }

    @Override
    public byte[] buildRequest(Transport.b_2 buf) {
        // The request bytes skip 0x02. Any other result of g.b(mode) gives a null request.
        switch (g.b(mode)) {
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
        // The reply must start with 0x0F and carry a status byte.
        if (!(in.length >= 2 && in[0] == 0x0F)) return new Transport.Fault(6);
        // Status 1 is the only success and the only case that reports progress. 0 gives fault 1, 2
        // gives fault 10, and anything else fault 6.
        switch (in[1]) {
            case 2:
                return new Transport.Fault(10);
            case 1:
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
