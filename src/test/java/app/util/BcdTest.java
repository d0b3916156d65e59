package app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BcdTest {
    @Test
    public void roundTripKeepsDigitsAndPadsOddLengthInFront() {
        assertArrayEquals(new byte[]{0x12, 0x34, 0x56, 0x78}, Bcd.encode("12345678"));
        assertEquals("12345678", Bcd.decode(Bcd.encode("12345678")));
        assertArrayEquals(new byte[]{(byte) 0xF1, 0x23}, Bcd.encode("123", 'f'));
        assertEquals("f123", Bcd.decode(Bcd.encode("123", 'f')));
        assertEquals("012a", Bcd.decode(Bcd.encode("012A")));
        assertEquals("123456", Bcd.toStringLE(new byte[]{0x56, 0x34, 0x12}, 0, 3));
    }
}
