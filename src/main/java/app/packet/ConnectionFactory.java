package app.packet;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bluetooth.Transport;

/**
 * Opens the link to a reader. Links come from providers registered by device address (a reader
 * stand-in registers one for each device its scan reports); without one the open fails as a lost
 * connection (fault 5).
 */
public final class ConnectionFactory {
    /** Opens a link to one device; the framer is the reader family's framing. */
    public interface Provider {
        Transport.Link open(Context context, BluetoothDevice device, Framer framer) throws Transport.Fault;
    }

    private static final Map<String, Provider> providers = new ConcurrentHashMap<>();

    private ConnectionFactory() {
    }

    public static void register(String address, Provider provider) {
        if (provider == null) providers.remove(address);
        else providers.put(address, provider);
    }

    public static void unregister(String address) {
        register(address, null);
    }

    public static Transport.Link open(Context context, BluetoothDevice device, Framer framer) throws Transport.Fault {
        String address = device == null ? null : device.getAddress();
        Provider provider = address == null ? null : providers.get(address);
        if (provider == null) throw new Transport.Fault(5, "No link to " + address);
        Transport.Link link = provider.open(context, device, framer);
        if (link == null) throw new Transport.Fault(5, "No link to " + address);
        return link;
    }
}
