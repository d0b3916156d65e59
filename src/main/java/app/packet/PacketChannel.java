package app.packet;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.bluetooth.Transport;

/**
 * Runs command sessions over one link, one at a time, on its own thread: send() only queues, so it
 * can be called from the main thread.
 *
 * <p>For each session not cancelled while queued: reset(); then, until the session is cancelled,
 * the request is null, a reply gives a fault or progress reaches 100: new write options (maxLength
 * from the link), buildRequest, write the request (raw or framed as the options say), wait for the
 * reply, onReceive. A fault from onReceive goes to every listener's onFault. No reply within the
 * session's timeout (default {@link #DEFAULT_TIMEOUT}) is fault 7, a lost link fault 5 (or whatever
 * code the link gives); an exception inside the session is fault 3.</p>
 *
 * <p>Every received frame goes to each listener's onBytes (reader notifications arrive this way);
 * a frame that arrives while a session waits for its reply is also that reply. A fault a listener
 * returns from onBytes goes to every listener's onFault.</p>
 */
public class PacketChannel {
    public static final int DEFAULT_TIMEOUT = 5000;

    /** Marks a lost link in the reply queue. */
    private static final byte[] LOST = new byte[0];

    public final Transport.Link link;
    public final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();

    private final LinkedBlockingQueue<CommandSession> queue = new LinkedBlockingQueue<>();
    private final LinkedBlockingQueue<byte[]> replies = new LinkedBlockingQueue<>();
    private final Object lock = new Object();
    private final Thread worker;
    private boolean awaiting;
    private volatile boolean closed;

    public PacketChannel(Transport.Link link) throws Transport.Fault {
        if (link == null) throw new Transport.Fault(5, "No link");
        this.link = link;
        link.setReceiver(new Transport.Link.Receiver() {
            @Override
            public void onReceive(byte[] payload) {
                receive(payload);
            }

            @Override
            public void onFault(Transport.Fault fault) {
                lost(fault);
            }
        });
        worker = new Thread(this::run, "PacketChannel");
        worker.setDaemon(true);
        worker.start();
    }

    public void addListener(Listener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void send(CommandSession session) throws Transport.Fault {
        if (closed) throw new Transport.Fault(5, "Connection closed");
        queue.add(session);
    }

    /** Stops the worker and closes the link; listeners are not told. Safe to call more than once. */
    public void close() {
        if (closed) return;
        closed = true;
        link.setReceiver(null);
        link.close();
        queue.clear();
        // From inside a session (its own thread) the flag is enough; the loop ends on return.
        if (Thread.currentThread() != worker) worker.interrupt();
    }

    private void receive(byte[] frame) {
        if (closed) return;
        synchronized (lock) {
            if (awaiting) {
                awaiting = false;
                replies.add(frame);
            }
        }
        for (Listener listener : listeners) {
            Transport.Fault fault = listener.onBytes(frame);
            if (fault != null) report(fault);
        }
    }

    private void lost(Transport.Fault fault) {
        if (closed) return;
        synchronized (lock) {
            if (awaiting) {
                awaiting = false;
                replies.add(LOST);
            }
        }
        report(fault);
    }

    private void report(Transport.Fault fault) {
        for (Listener listener : listeners) listener.onFault(fault);
    }

    private void run() {
        while (!closed) {
            CommandSession session;
            try {
                session = queue.take();
            } catch (InterruptedException e) {
                return;
            }
            try {
                exchange(session);
            } catch (InterruptedException e) {
                return;
            } catch (Transport.Fault fault) {
                if (!closed) report(fault);
            } catch (RuntimeException e) {
                if (!closed) report(new Transport.Fault(3, e.toString()));
            }
        }
    }

    private void exchange(CommandSession session) throws Transport.Fault, InterruptedException {
        // A session cancelled while it waited in the queue is not sent.
        if (session.cancelled) return;
        session.reset();
        while (!closed && !session.cancelled) {
            Transport.WriteOptions options = new Transport.WriteOptions(link.getMaxLength());
            byte[] request = session.buildRequest(options);
            if (request == null) return;

            replies.clear();
            synchronized (lock) {
                awaiting = true;
            }
            link.write(request, options.raw);
            byte[] reply = replies.poll(session.timeout > 0 ? session.timeout : DEFAULT_TIMEOUT,
                    TimeUnit.MILLISECONDS);
            synchronized (lock) {
                awaiting = false;
            }
            if (closed || reply == LOST) return;
            if (reply == null) throw new Transport.Fault(7, "No reply");
            // A session cancelled while its reply was on the way is dropped without the reply.
            if (session.cancelled) return;

            Transport.Fault fault = session.onReceive(reply);
            if (fault != null) throw fault;
            if (session.getProgress() >= 100) return;
        }
    }

    public interface Listener {
        /** Every received frame; a non-null fault is passed on to every listener. */
        Transport.Fault onBytes(byte[] frame);

        void onFault(Transport.Fault fault);
    }

    public static class NoOpListener implements Listener {
        @Override
        public Transport.Fault onBytes(byte[] frame) {
            return null;
        }

        @Override
        public void onFault(Transport.Fault fault) {
        }
    }
}
