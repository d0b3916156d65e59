/*
 * Framer callback that records in the shared Boolean holder whether Packets.isEvent accepts the
 * frame, overwriting the earlier result on each call.
 */
package app.bluetooth;

import app.packet.Framer;
import app.packet.Packets;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class ParsedBytesCallback implements Framer.Callback {
    public final Ref.ObjectRef<Boolean> target;

    public ParsedBytesCallback(Ref.ObjectRef<Boolean> parsedBytes) {
        this.target = parsedBytes;
    }

    @Override
    public final void accept(byte[] parsed) {
        Intrinsics.checkNotNullParameter(parsed, "parsed");
        this.target.element = Packets.isEvent(parsed);
    }
}
