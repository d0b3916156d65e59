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
    public static final Lazy defaultOptions = LazyKt.lazy(TransportFactory.INSTANCE);

    public static final Lazy encryptedTransport = LazyKt.lazy(TransportFactory.encryptedFactory);

    public static final TransportProvider instance = null;

    public static final CryptoFramer builder = new CryptoFramer();

    /** The framer of the NFC upload: the commands wrap their requests with it and hand it the reader's replies. */
    public static final CryptoFramer transport = builder;

    /** Options for data blocks, which go out without command framing (encrypted set). */
    public static final Lazy excludeOverheadOptions = encryptedTransport;

    /**
     * Returns only the plain options.
     */
    public static Transport.Options getTransport() {
        return (Transport.Options) defaultOptions.getValue();
    }

    /** Options for command requests, framed. */
    public static Transport.Options getDefaultOptions() {
        return getTransport();
    }
}
