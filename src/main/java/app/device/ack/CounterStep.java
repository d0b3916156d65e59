/*
 * Sends the single byte 0x1A and, for a reply starting 0x1B, 1, reads a little-endian 16-bit value
 * from byte 2 onward and hands it to the listener's onValue. Progress is 100 as soon as the
 * request is built. Any other reply header yields Fault 6 and no value.
 */
package app.device.ack;

import app.device.DeviceUtilsKt;
import app.packet.CommandSession;

import org.bluetooth.Transport;

/** Запрашивает значение у устройства и передаёт его слушателю. */
public class CounterStep extends CommandSession {
    public final ValueListener listener;
    public boolean done = false;

    public CounterStep(ValueListener listener) {
        super(listener);
        this.listener = listener;
    }

    @Override
    public byte[] buildRequest(Transport.WriteOptions buf) {
        done = true;
        return new byte[]{0x1A};
    }

    @Override
    public Transport.Fault onReceive(byte[] in) {
        if (!(in.length >= 2 && in[0] == 0x1B && in[1] == 1)) return new Transport.Fault(6);
        int v = DeviceUtilsKt.readShortLittleEndian(in, 2);
        listener.onValue(v);
        return null;
    }

    @Override
    public int getProgress() {
        return done ? 100 : 0;
    }

    public interface ValueListener extends Callback {
        void onValue(int value);
    }
}
