/*
 * Sends the encoded date once. An error reply becomes a fault, a success reply sets progress to
 * 100, and any other reply leaves progress unchanged without a fault. The callback hears progress
 * after every non-error reply.
 */
package app.device.transfer;

import app.packet.CommandSession;
import app.protocol.Protocol;

import java.util.Date;

import org.bluetooth.Transport;

/** Записывает дату и время в устройство. */
public class DateSync extends CommandSession {
    public final Date date;
    public int progress;

    public DateSync(Callback callback, Date date) {
        super(callback);
        this.date = date;
    }

    @Override
    public void reset() {
        cancelled = false;
        progress = 0;
    }

    @Override
    public byte[] buildRequest(Transport.WriteOptions buf) {
        return Protocol.encodeDate(date);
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
