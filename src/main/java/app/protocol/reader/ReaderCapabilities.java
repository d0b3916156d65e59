package app.protocol.reader;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

/** Key to byte-array store that reader settings are read from and written to. */
public class ReaderCapabilities {
    public final Map<Short, byte[]> values = new TreeMap<>();

    public void putBytes(short key, byte[] value) {
        values.put(key, Arrays.copyOf(value, value.length));
    }

    /** The stored bytes, or {@code dflt} when the key is absent. */
    public byte[] readBytes(short key, byte[] dflt) {
        byte[] value = values.get(key);
        return value == null ? dflt : Arrays.copyOf(value, value.length);
    }

    /** The first stored byte, or {@code dflt} when the key is absent or empty. */
    public byte readByte(short key, byte dflt) {
        byte[] value = values.get(key);
        return value == null || value.length == 0 ? dflt : value[0];
    }
}
