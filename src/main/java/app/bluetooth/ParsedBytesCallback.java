package app.bluetooth;

import app.packet.Framer;
import app.packet.Packets;

import org.braretro.util.g;
import org.braretro.util.i_2;

public final class ParsedBytesCallback implements Framer.Callback {
    public final i_2 target;

    public ParsedBytesCallback(i_2 parsedBytes) {
        this.target = parsedBytes;
    }

    @Override
    public final void accept(byte[] parsed) {
        g.d(parsed, "parsed");
        // Stores whether the frame is an event, and each frame overwrites the previous result.
        this.target.m = Packets.isEvent(parsed);
    }
}
