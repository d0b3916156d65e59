package app.packet;

import org.bluetooth.Transport;

/**
 * One request/response exchange with a reader, run by {@link PacketChannel#send}. The channel calls
 * reset(), then asks buildRequest for each request and hands each reply to onReceive, until the
 * request is null, a reply gives a fault, progress reaches 100 or the session is cancelled.
 *
 * <p>A session is also a channel listener (a no-op one here), so a session that owns its channel can
 * register itself to hear about a lost link.</p>
 */
public abstract class CommandSession extends PacketChannel.NoOpListener {
    public final Callback callback;
    /** Reply timeout in milliseconds; 0 takes the channel's default. */
    public final int timeout;
    /** Set by cancel(); cleared by every reset(). A cancelled session is not sent on. */
    public volatile boolean cancelled;

    public CommandSession(Callback callback) {
        this(callback, 0);
    }

    public CommandSession(Callback callback, int timeout) {
        this.callback = callback;
        this.timeout = timeout;
    }

    /** The next request payload, or null when there is nothing (more) to send. */
    public abstract byte[] buildRequest(Transport.WriteOptions options);

    /** Takes one reply: null accepts it, a fault ends the exchange. */
    public abstract Transport.Fault onReceive(byte[] reply);

    /** Restarts from the first request; a session without state of its own only clears the flag. */
    public void reset() {
        cancelled = false;
    }

    /** 0 to 100; 100 is finished. */
    public abstract int getProgress();

    public void cancel() {
        cancelled = true;
    }

    public boolean isDone() {
        return getProgress() >= 100;
    }

    public interface Callback {
        void onProgress(CommandSession session, int progress);
    }
}
