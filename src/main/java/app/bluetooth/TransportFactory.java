/*
 * Supplies transport options through Function0, where the index chosen at construction picks plain
 * options (0) or the same options with encryption switched on (1). The two shared instances are
 * the initialisers TransportProvider passes to LazyKt.lazy, so each options object is built once,
 * on first use. create only forwards to ConnectionFactory.open.
 */
package app.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import app.packet.ConnectionFactory;
import app.packet.Framer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.bluetooth.Transport;

public final class TransportFactory extends Lambda implements Function0 {
    public static final TransportFactory INSTANCE = new TransportFactory(0);

    public static final TransportFactory encryptedFactory = new TransportFactory(1);

    public final int index;

    public TransportFactory(int index) {
        super(0);
        this.index = index;
    }

    @Override
    public final Object invoke() {
        int index = this.index;
        // An index other than 0 or 1 reaches throw null, which raises a NullPointerException.
        if (index != 0) {
            if (index != 1) {
                throw null;
            }
            Transport.Options builder = new Transport.Options(0, 80);
            builder.encrypted = true;
            return builder;
        } else {
            return new Transport.Options(0, 80);
        }
    }

    /** Same as {@link ConnectionFactory#open}: the link to the reader, framed by the given framer. */
    public static Transport.Link create(Context context, BluetoothDevice device, Framer framer) throws Transport.Fault {
        return ConnectionFactory.open(context, device, framer);
    }
}
