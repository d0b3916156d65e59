/*
 * A one-argument Kotlin function that fans a serial out to the registry: it casts the argument to
 * MacAddress, rejects null, and invokes each function in ListenerRegistry.listeners in list order,
 * returning Unit.
 */
package app.session;

import app.protocol.MacAddress;

import java.util.Iterator;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import kotlin.jvm.internal.Intrinsics;

public final class ListenerBroadcaster extends Lambda implements Function1 {
    /**
     * The shared instance that SessionBootstrap and UploadSession hand to ReaderDiscoveryCallbacks
     * as its reader-appeared hook.
     */
    public static final ListenerBroadcaster INSTANCE = new ListenerBroadcaster();

    public ListenerBroadcaster() {
        super(1);
    }

    @Override
    public Object invoke(Object obj) {
        MacAddress macAddress = (MacAddress) obj;
        Intrinsics.checkNotNullParameter(macAddress, "it");
        ListenerRegistry listenerRegistry = ListenerRegistry.INSTANCE;
        Intrinsics.checkNotNullParameter(macAddress, "serial");
        Iterator<Function1<MacAddress, Unit>> it = ListenerRegistry.listeners.iterator();
        while (it.hasNext()) {
            it.next().invoke(macAddress);
        }
        return Unit.INSTANCE;
    }
}
