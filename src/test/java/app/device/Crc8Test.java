package app.device;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class Crc8Test {
    @Test
    public void dallasCheckValueOverTheGivenRange() {
        byte[] data = "xx123456789y".getBytes(StandardCharsets.US_ASCII);
        assertEquals((byte) 0xA1, Crc8.Dallas.compute(data, 2, 10));
    }
}
