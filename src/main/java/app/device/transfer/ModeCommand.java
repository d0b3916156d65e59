/*
 * Sends one command chosen by mode. An error reply becomes a fault, success sets progress to 100,
 * and anything else leaves progress unchanged. The callback hears progress after every non-error
 * reply.
 */
package app.device.transfer;

import app.packet.CommandSession;
import app.protocol.Protocol;


import org.bluetooth.Transport;

/** Переключает режим устройства одной командой. */
public class ModeCommand extends CommandSession {
    public final int mode;
    public int progress;

    public ModeCommand(Callback callback, int mode) {
        super(callback);
        this.mode = mode;
    }

    @Override
    public void reset() {
        cancelled = false;
        progress = 0;
    }

    @Override
    public byte[] buildRequest(Transport.WriteOptions buf) {
        // Only the four listed results of (mode - 1) produce a command. Any other result gives a
        // null request.
        switch (mode - 1) {
            case 0:
                return Protocol.buildCommand((byte) 0x16);
            case 3:
                return Protocol.buildCommand((byte) 0x11);
            case 2:
                return Protocol.buildCommand((byte) 0x17);
            case 1:
                return Protocol.buildCommand((byte) 1);
        }
        return null;
    }

    @Override
    public Transport.Fault onReceive(byte[] in) {
        if (Protocol.isError(in)) return Protocol.toFault(in);
        if (Protocol.isSuccess(in)) progress = 100;
        if (callback != null) callback.onProgress(this, getProgress());
        return null;
    }

    @Override
    public int getProgress() {
        return progress;
    }
}
