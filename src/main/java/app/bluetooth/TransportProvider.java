package app.bluetooth;

import app.packet.CryptoFramer;

import kotlin.Lazy;
import kotlin.LazyKt;

import org.bluetooth.Transport;

public final class TransportProvider {

    /**
     * Both fields come from TransportFactory: index 0 gives plain options, and index 1 gives
     * encrypted ones.
     */
    public static final Lazy transport = LazyKt.lazy(TransportFactory.INSTANCE);

    public static final Lazy encryptedTransport = LazyKt.lazy(TransportFactory.encryptedFactory);

    public static final TransportProvider instance = null;

    public static final CryptoFramer builder = new CryptoFramer();

    /**
     * Returns only the plain options.
     */
    public static Transport.Options getTransport() {
        return (Transport.Options) transport.getValue();
    }
}
