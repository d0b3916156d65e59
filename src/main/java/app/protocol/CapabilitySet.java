package app.protocol;

import app.access.api.ReaderDevice;
import app.device.led.LedState;
import app.device.led.SlotTable;
import app.protocol.reader.ProtocolEncoder;
import app.protocol.reader.ReaderCapabilities;

import java.util.Arrays;
import java.util.Collection;

/**
 * Factory settings that a factory reset loads into the config, under the keys of
 * ReaderSettings.readFields and ExtendedConfig.readFields. The no-argument form holds no
 * credential type. The three-argument form takes the credential types, an unused second argument
 * and {@code defaults}, the mask of the arguments its caller left at their defaults; it sets the
 * credential types given (key 2, encoded by {@link ProtocolEncoder}).
 */
public class CapabilitySet extends ReaderCapabilities {
    public CapabilitySet() {
        putBytes((short) 1, new byte[]{ReaderDevice.CardFormat.WIEGAND_AUTO.code});
        putBytes((short) 2, new byte[]{0});
        // Key 3 all zero (read as unset), indicators as LedState starts, no facility code, no
        // code, and the access config ProfileRequests starts from.
        putBytes((short) 3, new byte[4]);
        putBytes((short) 4, new LedState().state);
        putBytes((short) 5, new byte[]{0, 0});
        putBytes((short) 6, new byte[]{-1, -1, -1});
        putBytes((short) 7, new byte[]{1, 0, 5});
        // Slot n: the default entry under key 9 + 2n, no key under 8 + 2n.
        for (int slot = 0; slot < 5; slot++) {
            putBytes((short) (8 + 2 * slot), new byte[0]);
            putBytes((short) (9 + 2 * slot), SlotTable.parseSlot(new byte[0][], slot).data[0]);
        }
        putBytes((short) 18, new byte[]{5});
        // OSDP: reader id 0, the first baud rate, both key halves not set (8 bytes of 0xFF each).
        putBytes((short) 19, new byte[]{0});
        putBytes((short) 20, new byte[]{0});
        byte[] keyHalf = new byte[8];
        Arrays.fill(keyHalf, (byte) -1);
        putBytes((short) 21, keyHalf);
        putBytes((short) 22, keyHalf);
        // No name, cloned cards, tamper flag and inverse Wiegand off.
        putBytes((short) 23, new byte[]{0});
        putBytes((short) 24, new byte[]{0});
        putBytes((short) 25, new byte[]{0});
        putBytes((short) 26, new byte[]{0});
    }

    public CapabilitySet(Collection<?> types, Object unused, int defaults) {
        this();
        putBytes((short) 2, new byte[]{new ProtocolEncoder().encode(types)});
    }
}
