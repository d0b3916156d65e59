/*
 * A plain stand-in for the reader hardware: the part every reader family shares. A reader has the
 * name it advertises (the model code the app picks its family by), its MAC address and the links
 * the app opens to it through app.packet.ConnectionFactory. A request goes through the app's framer
 * and the reader's own framer of the same family, is answered from the reader's state by answer(),
 * and the reply comes back the same way; a raw data chunk is taken as it is. Frames the reader
 * sends on its own (notifications) go to every open link.
 */
package app.standin;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import app.access.api.Device;
import app.access.api.DeviceController;
import app.packet.ConnectionFactory;
import app.packet.Framer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bluetooth.Transport;

public abstract class StandInReader {
    public final String name;
    public final String address;
    /** The address as six bytes, the first one first. */
    public final byte[] mac;
    /** Longest raw chunk one write may carry. */
    private static final int MAX_LENGTH = 244;

    private final List<Connection> connections = new CopyOnWriteArrayList<>();

    protected StandInReader(String name, String address) {
        this.name = name;
        this.address = address;
        this.mac = new byte[6];
        String[] parts = address.split(":");
        if (parts.length != 6) throw new IllegalArgumentException("Not a MAC address: " + address);
        for (int i = 0; i < 6; i++) mac[i] = (byte) Integer.parseInt(parts[i], 16);
    }

    /** A reader of the model the name starts with (as advertised, e.g. "DSP...", "MPT...", "5501p..."). */
    public static StandInReader forModel(String name, String address) {
        Device.DeviceModel model = DeviceController.detectModel(name);
        if (model == Device.DeviceModel.UNKNOWN) throw new IllegalArgumentException("No stand-in for model " + name);
        return LockReader.isLock(model) ? new LockReader(name, address) : new FastBtReader(name, address);
    }

    /** The reply to one request payload, or null for none. raw: a data chunk sent without framing. */
    protected abstract byte[] answer(byte[] request, boolean raw);

    /** A framer of the reader's family for the reader's end of a link. */
    protected abstract Framer newFramer();

    /** Lets ConnectionFactory open links to this reader's address. */
    public StandInReader register() {
        ConnectionFactory.register(address, this::open);
        return this;
    }

    public void unregister() {
        ConnectionFactory.unregister(address);
    }

    /** A new link; a null framer carries payloads unframed. */
    public Transport.Link open(Context context, BluetoothDevice device, Framer framer) {
        Connection connection = new Connection(framer);
        connections.add(connection);
        return connection;
    }

    public int getConnectionCount() {
        return connections.size();
    }

    /** Sends a frame of the reader's own to every open link. */
    public void push(byte[] payload) {
        for (Connection connection : connections) connection.deliver(payload);
    }

    private final class Connection implements Transport.Link {
        private final Framer appEnd;
        private final Framer readerEnd;
        private volatile Receiver receiver;
        private volatile boolean closed;

        Connection(Framer framer) {
            appEnd = framer;
            readerEnd = framer == null ? null : newFramer();
            if (framer != null) {
                appEnd.callback = payload -> {
                    Receiver r = receiver;
                    if (r != null && !closed) r.onReceive(payload);
                };
                readerEnd.callback = request -> handle(request, false);
            }
        }

        @Override
        public int getMaxLength() {
            return MAX_LENGTH;
        }

        @Override
        public void write(byte[] payload, boolean raw) throws Transport.Fault {
            if (closed) throw new Transport.Fault(5, "Connection closed");
            if (raw || appEnd == null) handle(payload.clone(), raw);
            else readerEnd.receive(appEnd.prepare(payload, null));
        }

        @Override
        public void setReceiver(Receiver receiver) {
            this.receiver = receiver;
        }

        @Override
        public void close() {
            closed = true;
            receiver = null;
            connections.remove(this);
        }

        private void handle(byte[] request, boolean raw) {
            byte[] reply;
            synchronized (StandInReader.this) {
                reply = answer(request, raw);
            }
            if (reply != null) deliver(reply);
        }

        void deliver(byte[] payload) {
            if (closed) return;
            if (appEnd == null) {
                Receiver r = receiver;
                if (r != null) r.onReceive(payload);
            } else {
                appEnd.receive(readerEnd.prepare(payload, null));
            }
        }
    }
}
