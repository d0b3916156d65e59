package app.packet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import app.protocol.Protocol;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Both framers: a frame split across reads comes out whole, a frame with a bad check is dropped. */
public class FramerTest {
    @Test
    public void splitFramesJoinAndBadChecksAreDropped() {
        for (Framer framer : new Framer[]{new CryptoFramer(), new Protocol()}) {
            List<byte[]> got = new ArrayList<>();
            framer.callback = got::add;
            byte[] first = {0x05, 0x14};
            byte[] second = {0x06, 1, 20, 2, 0, 7};
            byte[] bad = framer.prepare(new byte[]{0x07, 3, 1}, null);
            bad[bad.length - 1] ^= 0x5A;
            byte[] stream = concat(new byte[]{0x33}, framer.prepare(first, null), bad, framer.prepare(second, null));

            framer.receive(Arrays.copyOfRange(stream, 0, 3));
            framer.receive(Arrays.copyOfRange(stream, 3, 12));
            framer.receive(Arrays.copyOfRange(stream, 12, stream.length - 1));
            assertEquals(framer.getClass().getSimpleName(), 1, got.size());
            framer.receive(Arrays.copyOfRange(stream, stream.length - 1, stream.length));

            assertEquals(2, got.size());
            assertArrayEquals(first, got.get(0));
            assertArrayEquals(second, got.get(1));
        }
    }

    private static byte[] concat(byte[]... parts) {
        int n = 0;
        for (byte[] p : parts) n += p.length;
        byte[] out = new byte[n];
        int at = 0;
        for (byte[] p : parts) {
            System.arraycopy(p, 0, out, at, p.length);
            at += p.length;
        }
        return out;
    }
}
