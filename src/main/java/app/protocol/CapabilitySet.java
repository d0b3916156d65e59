package app.protocol;

import app.protocol.reader.ProtocolEncoder;
import app.protocol.reader.ReaderCapabilities;

import java.util.Collection;

/**
 * Default settings applied on a factory reset. The no-argument form holds no key, so a reset
 * keeps the current values. The three-argument form is a Kotlin default-argument call as
 * decompiled: the second argument is unused and {@code defaults} is the default mask; only the
 * credential types are set (key 2, encoded by {@link ProtocolEncoder}).
 */
public class CapabilitySet extends ReaderCapabilities {
    public CapabilitySet() {
    }

    public CapabilitySet(Collection<?> types, Object unused, int defaults) {
        putBytes((short) 2, new byte[]{new ProtocolEncoder().encode(types)});
    }
}
