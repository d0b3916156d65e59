package app.bluetooth;

import app.packet.Framer;
import app.packet.Packets;

import app.util.keys.Key;

import org.braretro.util.g;
import org.braretro.util.i_2;

public final class AckCallback implements Framer.Callback {
    public final i_2 target;

    public AckCallback(i_2 parsedBytes) {
        this.target = parsedBytes;
    }

    @Override
    public final void accept(byte[] parsed) {
        g.d(parsed, "parsed");
        i_2 target = this.target;
        // Reading the field makes sure Packets is initialised.
        Key key = Packets.key;
        // Length is checked first so short frames give false instead of throwing. The result is
        // true only for 25 followed by 1.
        target.m = parsed.length >= 2 && parsed[0] == 25 && parsed[1] == 1;
    }
}
