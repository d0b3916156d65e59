/*
 * Holds the process-wide list of functions, each taking a MacAddress serial, that
 * ListenerBroadcaster invokes in order.
 */
package app.session;

import app.protocol.MacAddress;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ListenerRegistry {
    public static final ListenerRegistry INSTANCE = null;
    public static final List<Function1<MacAddress, Unit>> listeners = new ArrayList<>();
}
