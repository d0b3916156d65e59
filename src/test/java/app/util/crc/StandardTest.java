package app.util.crc;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class StandardTest {
    @Test
    public void checkValueOfCcittFalse() {
        assertEquals((short) 0x29B1, Standard.compute("123456789".getBytes(StandardCharsets.US_ASCII)));
        assertEquals((short) 0xFFFF, Standard.compute(new byte[0]));
    }
}
