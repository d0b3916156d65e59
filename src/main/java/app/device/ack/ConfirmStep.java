/*
 * Sends the single byte 0x1C and counts the step as done once that request is built, so
 * getProgress reports 100 from then on. A reply is accepted only if it has at least two bytes
 * starting 0x1D, 1. Any other reply yields Fault 6.
 */
package app.device.ack;

import app.device.reader.session.ReaderSession;
import app.packet.CommandSession;
import app.device.main.FactoryResetApprover;

import org.bluetooth.Transport;

/** Шаг подтверждения: отправляет одну команду и ждёт ответа-подтверждения. */
public class ConfirmStep extends CommandSession {
    public final Listener listener;
    public boolean done;

    public ConfirmStep(Listener listener) {
        super(listener);
        this.listener = listener;
    }

    @Override
    public byte[] buildRequest(Transport.WriteOptions buf) {
        done = true;
        return new byte[]{0x1C};
    }

    @Override
    public Transport.Fault onReceive(byte[] in) {
        // On acceptance the listener must be a ReaderSession.ResetListener whose approver is a
        // FactoryResetApprover, or the casts on the next line throw.
        if (!(in.length >= 2 && in[0] == 0x1D && in[1] == 1)) return new Transport.Fault(6);
        ((FactoryResetApprover) ((ReaderSession.ResetListener) listener).approver).approve();
        if (callback != null) callback.onProgress(this, getProgress());
        return null;
    }

    @Override
    public int getProgress() {
        return done ? 100 : 0;
    }

    public interface Listener extends Callback {
    }
}
