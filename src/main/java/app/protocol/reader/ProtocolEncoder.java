package app.protocol.reader;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Encodes credential types as the protocols bitmask: ASK 0x01, FSK 0x02, MIFARE 0x04, BLUETOOTH
 * 0x08, INNER_RANGE 0x10, COTAG 0x20. Types are matched by name, so any enum with these names
 * encodes the same way.
 */
public class ProtocolEncoder {
    private static final List<String> BITS =
            Arrays.asList("ASK", "FSK", "MIFARE", "BLUETOOTH", "INNER_RANGE", "COTAG");

    public byte encode(Collection<?> types) {
        int mask = 0;
        for (Object type : types) {
            int bit = BITS.indexOf(String.valueOf(type));
            if (bit >= 0) mask |= 1 << bit;
        }
        return (byte) mask;
    }
}
