/*
 * Holds four bytes of indicator and buzzer settings and converts them to and from the ReaderDevice
 * types. Byte 2 carries enable flags and byte 3 a blink interval in 8 ms units. Bytes 0 and 1
 * together encode a mode from 1 to 4 for each of three indicator ordinals. Setters change the
 * array in place, and the constructor keeps the array it is given.
 */
package app.device.led;

import app.access.api.ReaderDevice;


import java.util.EnumSet;
import java.util.Set;

/** Флаги индикаторов и зуммера устройства в четырёх байтах. */
public class LedState implements ReaderDevice.Capability {
    /** Сырой массив флагов. */
    public byte[] state = new byte[]{0x7F, 0x7F, 0x7F, 0x7F};

    public LedState() {
    }

    public LedState(byte[] state) {
        if (state.length < 4) throw new IllegalArgumentException();
        this.state = state;
    }

    /**
     * A cleared bit means enabled: 0x08 is the buzzer, 0x04 green and 0x02 red. With the default
     * 0x7F all three bits are set, so the set is empty.
     */
    public Set<ReaderDevice.Indicator> getEnabledLeds() {
        Set<ReaderDevice.Indicator> leds = EnumSet.noneOf(ReaderDevice.Indicator.class);
        if ((state[2] & 8) == 0) leds.add(ReaderDevice.Indicator.BUZZER);
        if ((state[2] & 4) == 0) leds.add(ReaderDevice.Indicator.GREEN);
        if ((state[2] & 2) == 0) leds.add(ReaderDevice.Indicator.RED);
        return leds;
    }

    public void setEnabledLeds(Set<ReaderDevice.Indicator> leds) {
        // Starting from 0xFF turns every bit of byte 2 off before the requested indicators are
        // cleared back on.
        state[2] = (byte) 0xFF;
        if (leds.contains(ReaderDevice.Indicator.BUZZER)) state[2] &= 0xF7;
        if (leds.contains(ReaderDevice.Indicator.GREEN)) state[2] &= 0xFB;
        if (leds.contains(ReaderDevice.Indicator.RED)) state[2] &= 0xFD;
    }

    public int getIntervalMs() {
        // Byte 3 is signed, so the default 0x7F reads as 1016 ms.
        return state[3] * 8;
    }

    public void setIntervalMs(int ms) {
        // Rounds down to 8 ms steps, so 1003 ms is stored as 125 and reads back as 1000.
        state[3] = (byte) (ms / 8);
    }

    public int getLedMode(ReaderDevice.Indicator led) {
        // Three bits matter for each ordinal: an enable bit in byte 0 (64, 32 or 128) and a
        // per-indicator bit (4, 2 or 8) in both byte 0 and byte 1. Both per-indicator bits set
        // gives 1, only byte 0's gives 2, and byte 0's clear gives 3. Mode 4 needs the enable bit
        // and byte 1's bit both clear. Other ordinals report 1.
        switch (led.ordinal()) {
            case 0:
                if ((state[0] & 64) != 0 || (state[1] & 4) != 0)
                    if ((state[0] & 4) != 0) return ((state[1] & 4) != 0) ? 1 : 2;
                    else return 3;
                return 4;
            case 1:
                if ((state[0] & 32) != 0 || (state[1] & 2) != 0)
                    if ((state[0] & 2) != 0) return ((state[1] & 2) != 0) ? 1 : 2;
                    else return 3;
                return 4;
            case 2:
                if ((state[0] & 128) != 0 || (state[1] & 8) != 0)
                    if ((state[0] & 8) != 0) return ((state[1] & 8) != 0) ? 1 : 2;
                    else return 3;
                return 4;
        }
        return 1;
    }

    public void setLedMode(ReaderDevice.Indicator led, int mode) {
        // Every mode first sets all three bits, which already reads as mode 1, then clears the
        // bits the requested mode needs off. Values outside 2 to 4 therefore store mode 1.
        switch (led.ordinal()) {
            case 0:
                state[0] |= 64;
                state[0] |= 4;
                state[1] |= 4;
                switch (mode - 1) {
                    case 1:
                        state[1] &= 0xFB;
                        break;
                    case 2:
                        state[0] &= 0xFB;
                        break;
                    case 3:
                        state[0] &= 0xBF;
                        state[0] &= 0xFB;
                        state[1] &= 0xFB;
                        break;
                }
                break;
            case 1:
                state[0] |= 32;
                state[0] |= 2;
                state[1] |= 2;
                switch (mode - 1) {
                    case 1:
                        state[1] &= 0xFD;
                        break;
                    case 2:
                        state[0] &= 0xFD;
                        break;
                    case 3:
                        state[0] &= 0xDF;
                        state[0] &= 0xFD;
                        state[1] &= 0xFD;
                        break;
                }
                break;
            case 2:
                state[0] |= 128;
                state[0] |= 8;
                state[1] |= 8;
                switch (mode - 1) {
                    case 1:
                        state[1] &= 0xF7;
                        break;
                    case 2:
                        state[0] &= 0xF7;
                        break;
                    case 3:
                        state[0] &= 0x7F;
                        state[0] &= 0xF7;
                        state[1] &= 0xF7;
                        break;
                }
                break;
        }
    }
}
