package app.packet;

import org.bluetooth.Transport;

/**
 * Framing of one reader family: wraps a request payload into the bytes that go over the air and
 * takes received bytes apart again, handing each whole payload to the callback. Protocol frames the
 * IP5xx locks, CryptoFramer every FastBT reader.
 */
public abstract class Framer {
    public Callback callback;

    public abstract byte[] prepare(byte[] payload, Transport.Options options);

    public abstract void receive(byte[] bytes);

    public interface Callback {
        void accept(byte[] parsed);
    }
}
