/*
 * Framer callback that puts into the shared holder the request payload of a request frame that
 * starts with 6 followed by a nonzero byte.
 */
package app.bluetooth;

import app.packet.Framer;
import app.packet.Packets;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class DefaultKeyCallback implements Framer.Callback {
    public final Ref.ObjectRef<byte[]> target;

    public DefaultKeyCallback(Ref.ObjectRef<byte[]> parsedBytes) {
        this.target = parsedBytes;
    }

    @Override
    public final void accept(byte[] parsed) {
        Intrinsics.checkNotNullParameter(parsed, "parsed");
        // The holder is always set: an empty array, never null, marks a frame that fails any
        // check, e.g. [6, 0, ...].
        this.target.element = Packets.isRequest(parsed) && parsed.length >= 2 && parsed[0] == (byte) 0x6 && parsed[1] != (byte) 0x0 ? Packets.getRequestPayload(parsed) : new byte[0];
    }
}
