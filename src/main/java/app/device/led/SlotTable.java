/*
 * Models five slot records plus a name and a level, each kept twice: index 0 holds what was read,
 * index 1 is what the setters change. Slot records are checked on construction and replaced by a
 * default when malformed. Each Slot reads byte 1 as mode flags, byte 2 as a count limit and byte 3
 * as a range. setMode also adjusts the range to suit the new mode.
 */
package app.device.led;

import android.text.TextUtils;

import app.access.api.ReaderDevice;
import app.util.Bcd;


import java.util.Arrays;

public class SlotTable implements ReaderDevice.Credentials {
    public final Slot[] slots = new Slot[5];
    public final byte[][] buffers = new byte[2][];
    public final byte[] levels = new byte[2];

    public SlotTable(byte[][] slots, byte[] name, byte level) {
        ReaderDevice.Profile.values();
        this.slots[0] = parseSlot(slots, 0);
        this.slots[1] = parseSlot(slots, 1);
        this.slots[2] = parseSlot(slots, 2);
        this.slots[3] = parseSlot(slots, 3);
        this.slots[4] = parseSlot(slots, 4);
        this.buffers[0] = name;
        this.buffers[1] = Arrays.copyOf(buffers[0], buffers[0].length);
        this.levels[1] = level;
        this.levels[0] = level;
    }

    /** Берёт запись слота, если она корректна, иначе запись по умолчанию. */
    public static Slot parseSlot(byte[][] array, int index) {
        // A record is used only if it has at least six bytes and byte 0 equals its index. Bytes 2
        // and 3 must lie in 0 to 31 and bytes 4 and 5 in 0 to 47. Otherwise the default is a
        // mode-1 record with limit 1 and range 31.
        byte[] slot = (array.length > index && array[index] != null
                && array[index].length >= 6 && array[index][0] == (byte) index
                && array[index][2] >= 0 && array[index][2] <= 31
                && array[index][3] >= 0 && array[index][3] <= 31
                && array[index][4] >= 0 && array[index][4] <= 47
                && array[index][5] >= 0 && array[index][5] <= 47)
                ? array[index] : new byte[]{(byte) index, 0, 1, 31, 0, 5};
        return new Slot(slot);
    }

    public String getHexName() {
        // buffers[1] starts with a length byte, so only the bytes after it are shown, and a lone
        // length byte gives an empty string.
        return (buffers[1].length - 1 > 0)
                ? Bcd.toHexString(buffers[1], 1, buffers[1].length - 1).toUpperCase() : "";
    }

    public void setName(String name) {
        if (!TextUtils.isEmpty(name)) {
            byte[] dbcs = Bcd.fromHexString(name, '0');
            // For example, two decoded bytes become {2, b0, b1}; an empty or null name stores {0}.
            this.buffers[1] = new byte[dbcs.length + 1];
            this.buffers[1][0] = (byte) dbcs.length;
            System.arraycopy(dbcs, 0, buffers[1], 1, dbcs.length);
        } else {
            this.buffers[1] = new byte[]{0};
        }
    }

    public boolean isEnabled() {
        return levels[0] != (byte) 0x7F;
    }

    public ReaderDevice.Event getSlot(ReaderDevice.Profile profile) {
        return slots[profile.index];
    }

    public int countActiveSlots() {
        int count = 0;
        // A slot counts as active when bit 0x01 of byte 1 is set, since every mode other than 1
        // requires it.
        for (Slot slot : slots) if (slot.getMode() != 1) count++;
        return count;
    }

    public static class Slot implements ReaderDevice.Event {
        public byte[][] data = new byte[2][]; // [0] - исходные, [1] - редактируемая копия
        public byte[][] pending = new byte[2][];

        public Slot(byte[] slot) {
            this.data[0] = slot;
            this.data[1] = Arrays.copyOf(data[0], data[0].length);
            this.pending[0] = new byte[0];
            this.pending[1] = new byte[0];
        }

        public int getCountLimit() {
            return data[1][2];
        }

        public void setCountLimit(int limit) {
            data[1][2] = (byte) limit;
        }

        public int getRange() {
            return data[1][3];
        }

        public void setRange(int range) {
            data[1][3] = (byte) range;
        }

        public int getMode() {
            // Checks run from the widest mask down because 25 contains both 9 and 17. Flags
            // without bit 0x01 read as mode 1.
            if ((data[1][1] & 25) == 25) return 5;
            if ((data[1][1] & 9) == 9) return 3;
            if ((data[1][1] & 17) == 17) return 4;
            if ((data[1][1] & 1) == 1) return 2;
            return 1;
        }

        public void setMode(int mode) {
            // Modes 2 to 4 first clear bits 0x08 and 0x10, then set their own. Modes 2 and 3 cap
            // the range at 15, and modes 4 and 5 lift a range of exactly 15 to 31. A slot with
            // zero limit and zero range gets that mode's default range.
            switch (mode - 1) {
                case 1:
                    data[1][1] &= 0xE7;
                    data[1][1] |= 1;
                    if (getRange() > 15) setRange(15);
                    else if (getCountLimit() == 0 && getRange() == 0) {
                        setCountLimit(0);
                        setRange(15);
                    }
                    break;
                case 2:
                    data[1][1] &= 0xE7;
                    data[1][1] |= 9;
                    if (getRange() > 15) setRange(15);
                    else if (getCountLimit() == 0 && getRange() == 0) {
                        setCountLimit(0);
                        setRange(15);
                    }
                    break;
                case 3:
                    data[1][1] &= 0xE7;
                    data[1][1] |= 17;
                    if (getRange() == 15) setRange(31);
                    else if (getCountLimit() == 0 && getRange() == 0) {
                        setCountLimit(0);
                        setRange(31);
                    }
                    break;
                case 4:
                    data[1][1] |= 25;
                    if (getRange() == 15) setRange(31);
                    else if (getCountLimit() == 0 && getRange() == 0) {
                        setCountLimit(0);
                        setRange(31);
                    }
                    break;
                case 0:
                    // Clearing 0x01 and 0x08 is enough for mode 1, since every other mode needs
                    // 0x01; bit 0x10 may stay set.
                    data[1][1] &= 0xF6;
                    break;
            }
            // Any mode change also empties pending[1].
            pending[1] = new byte[0];
        }
    }
}
