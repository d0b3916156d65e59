/*
 * Framer callback that writes into a shared Boolean holder whether the frame it receives starts
 * with byte 25 followed by byte 1. The caller reads the holder after framing.
 */
package app.bluetooth;

import app.packet.Framer;
import app.packet.Packets;

import app.util.keys.Key;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class AckCallback implements Framer.Callback {
    public final Ref.ObjectRef<Boolean> target;

    public AckCallback(Ref.ObjectRef<Boolean> parsedBytes) {
        this.target = parsedBytes;
    }

    @Override
    public final void accept(byte[] parsed) {
        Intrinsics.checkNotNullParameter(parsed, "parsed");
        Ref.ObjectRef<Boolean> target = this.target;
        // Reading the field makes sure Packets is initialised.
        Key key = Packets.key;
        // The length check keeps frames of zero or one byte from indexing out of range, so they
        // give false, as does [25, 2].
        target.element = parsed.length >= 2 && parsed[0] == 25 && parsed[1] == 1;
    }
}
