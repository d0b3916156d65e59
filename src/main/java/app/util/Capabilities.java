package app.util;

import app.access.api.ReaderDevice;

/**
 * What a reader reports in its answer to property 20. Layout of the payload (a missing byte reads
 * as 0):
 * <ul>
 * <li>byte 0: number of MIFARE profiles, at most the number of {@link ReaderDevice.Profile}s;</li>
 * <li>byte 1: 0x01 forced, 0x02 fast mode, 0x04 reader-reported lists, 0x08 security flag
 * (property 29), 0x10 enabled flag (property 30), 0x20 extended memory, 0x40 buzzer;</li>
 * <li>byte 2: credential types with the bits of property 7 (0x01 ASK, 0x02 FSK, 0x04 MIFARE,
 * 0x08 Bluetooth, 0x10 Inner Range, 0x20 Cotag), then 0x40 extended ECP, 0x80 locked;</li>
 * <li>bytes 3 to 5: card formats, low byte first, bit n set for the
 * {@link ReaderDevice.CardFormat} whose code is n. An OSDP reader also has the extended values
 * (properties 25 to 28).</li>
 * </ul>
 */
public class Capabilities {
    public final int timeout;
    public final boolean forced;
    public final boolean fastMode;
    public final boolean customLists;
    public final boolean extendedFeatures;
    public final boolean tamperSupport;
    public final boolean relaySupport;
    public final boolean extendedMemory;
    public final boolean buzzer;

    public final boolean ask;
    public final boolean fsk;
    public final boolean mifare;
    public final boolean bluetooth;
    public final boolean innerRange;
    public final boolean cotag;
    public final boolean extendedEcp;
    public final boolean locked;

    public final boolean wiegandAuto;
    public final boolean wiegand26;
    public final boolean wiegand32;
    public final boolean wiegand34;
    public final boolean wiegand37;
    public final boolean wiegand40;
    public final boolean wiegand42;
    public final boolean wiegand56;
    public final boolean wiegand58;
    public final boolean wiegand64;
    public final boolean wiegand80;
    public final boolean rsPro;
    public final boolean rsInterface;
    public final boolean touchMemory26;
    public final boolean touchMemory40;
    public final boolean touchMemory48;

    public Capabilities() {
        this(new byte[0]);
    }

    public Capabilities(byte[] payload) {
        timeout = Math.min(byteAt(payload, 0), ReaderDevice.Profile.values().length);

        final int features = byteAt(payload, 1);
        forced = (features & 0x01) != 0;
        fastMode = (features & 0x02) != 0;
        customLists = (features & 0x04) != 0;
        tamperSupport = (features & 0x08) != 0;
        relaySupport = (features & 0x10) != 0;
        extendedMemory = (features & 0x20) != 0;
        buzzer = (features & 0x40) != 0;

        final int types = byteAt(payload, 2);
        ask = (types & 0x01) != 0;
        fsk = (types & 0x02) != 0;
        mifare = (types & 0x04) != 0;
        bluetooth = (types & 0x08) != 0;
        innerRange = (types & 0x10) != 0;
        cotag = (types & 0x20) != 0;
        extendedEcp = (types & 0x40) != 0;
        locked = (types & 0x80) != 0;

        final int formats = byteAt(payload, 3) | byteAt(payload, 4) << 8 | byteAt(payload, 5) << 16;
        wiegandAuto = has(formats, ReaderDevice.CardFormat.WIEGAND_AUTO);
        wiegand26 = has(formats, ReaderDevice.CardFormat.WIEGAND_26);
        wiegand32 = has(formats, ReaderDevice.CardFormat.WIEGAND_32);
        wiegand34 = has(formats, ReaderDevice.CardFormat.WIEGAND_34);
        wiegand37 = has(formats, ReaderDevice.CardFormat.WIEGAND_37);
        wiegand40 = has(formats, ReaderDevice.CardFormat.WIEGAND_40);
        wiegand42 = has(formats, ReaderDevice.CardFormat.WIEGAND_42);
        wiegand56 = has(formats, ReaderDevice.CardFormat.WIEGAND_56);
        wiegand58 = has(formats, ReaderDevice.CardFormat.WIEGAND_58);
        wiegand64 = has(formats, ReaderDevice.CardFormat.WIEGAND_64);
        wiegand80 = has(formats, ReaderDevice.CardFormat.WIEGAND_80);
        rsPro = has(formats, ReaderDevice.CardFormat.RS_PRO);
        rsInterface = has(formats, ReaderDevice.CardFormat.RS_INTERFACE);
        touchMemory26 = has(formats, ReaderDevice.CardFormat.TOUCH_MEMORY_26);
        touchMemory40 = has(formats, ReaderDevice.CardFormat.TOUCH_MEMORY_40);
        touchMemory48 = has(formats, ReaderDevice.CardFormat.TOUCH_MEMORY_48);
        extendedFeatures = has(formats, ReaderDevice.CardFormat.OSDP);
    }

    private static int byteAt(byte[] payload, int index) {
        return payload != null && index < payload.length ? payload[index] & 0xFF : 0;
    }

    private static boolean has(int formats, ReaderDevice.CardFormat format) {
        return (formats >> format.code & 1) != 0;
    }
}
