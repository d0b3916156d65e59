/*
 * Holds a working image of a device EEPROM parsed from a byte buffer: a 16-byte serial, a 32-byte
 * header, a 208-byte data block, a flag array and a RecordTable of 128-byte record slots. Writes
 * never touch the loaded arrays; they go into patchedData and patchedFlags, which are cloned on
 * first write, and reads prefer those copies. getRecords compares each copy with its original, and
 * each record's working bytes with its stored bytes. It returns the changed ranges as Code
 * entries, or null when nothing changed.
 */
package app.eeprom;

import app.device.DeviceUtilsKt;
import app.device.Code;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Eeprom {
    public final byte[] serial;
    public final byte[] header;
    public final byte[] data;
    public final RecordTable recordIndex;
    public final int dataOffset;
    /**
     * Read from header offset 20 and used by getRecords as the base address for flag changes.
     */
    public final int recordCount;
    public final byte[] flags;
    /**
     * Null until the first write to the data block; from then on, reads and diffs use it.
     */
    public byte[] patchedData;
    public byte[] patchedFlags;

    public Eeprom(byte[] data, int offset) {
        this.serial = new byte[16];
        this.header = new byte[32];
        this.data = new byte[208];
        if (!isValidHeader(data, offset)) {
            throw new IllegalArgumentException("Incorrect eeprom header data");
        }
        System.arraycopy(data, offset, this.serial, 0, 16);
        System.arraycopy(data, offset + 16, this.header, 0, 32);
        // Pre-filled with 0xFF so bytes past the end of a short input read as 0xFF. Example: with
        // a 300-byte input, offset 0 and dataOffset 150, only 150 bytes are copied and the last 58
        // stay 0xFF.
        Arrays.fill(this.data, (byte) -1);
        // The header fields are little-endian: offset 12 gives the data offset, 16 the flag count,
        // 20 recordCount, and 24 and 28 the RecordTable arguments.
        this.dataOffset = DeviceUtilsKt.readIntLittleEndian(this.header, 12);
        if (data.length > this.dataOffset + offset) {
            System.arraycopy(data, this.dataOffset + offset, this.data, 0, Math.min(208, data.length - this.dataOffset - offset));
        }
        this.recordCount = DeviceUtilsKt.readIntLittleEndian(this.header, 20);
        this.flags = new byte[DeviceUtilsKt.readShortLittleEndian(this.header, 16)];
        this.recordIndex = new RecordTable(this, DeviceUtilsKt.readIntLittleEndian(this.header, 28), DeviceUtilsKt.readShortLittleEndian(this.header, 24));
    }

    public static boolean isValidHeader(byte[] data, int offset) {
        // Requires the 48 bytes of serial and header after offset, and a value of 2 in the byte at
        // offset + 3.
        return data.length - offset >= 48 && data[offset + 3] == 2;
    }

    public int getTotalSize() {
        // Example: with 64 flags and 10 slots, the total is 16 + 32 + 208 + 64 + 1280 = 1600
        // bytes.
        return this.serial.length + this.header.length + this.data.length + this.flags.length + (this.recordIndex.slotCount * 128);
    }

    public List<Code> getRecords() {
        List<Code> list = null;
        if (this.patchedData != null) {
            // Passes data.length / 5 as the count argument, which is 41 for the 208-byte block.
            list = DeviceUtilsKt.diffRanges(this.dataOffset, this.data.length / 5, this.data, this.patchedData);
        }
        List<Code> list2 = null;
        for (AccessRecord accessRecord : this.recordIndex.records) {
            List<Code> list3 = null;
            if (accessRecord.workingData != null) {
                // A record with no stored bytes yet is emitted whole, at its own address.
                if (accessRecord.storedData == null) {
                    list3 = new ArrayList<>();
                    list3.add(new Code(accessRecord.address, accessRecord.workingData));
                } else {
                    list3 = DeviceUtilsKt.diffRanges(accessRecord.address, accessRecord.storedData.length / 5, accessRecord.storedData, accessRecord.workingData);
                }
            }
            // list2 adopts the first non-null record list, and later lists are appended to it;
            // null lists are skipped.
            if (list2 == null || list3 == null) {
                if (list2 == null) {
                    list2 = list3;
                }
            } else {
                list2.addAll(list3);
            }
        }
        if (list == null || list2 == null) {
            if (list == null) {
                list = list2;
            }
        } else {
            list.addAll(list2);
        }
        if (this.patchedFlags != null) {
            List<Code> list4 = DeviceUtilsKt.diffRanges(this.recordCount, this.flags.length / 5, this.flags, this.patchedFlags);
            if (list == null || list4 == null) {
                return list == null ? list4 : list;
            }
            list.addAll(list4);
            return list;
        }
        return list;
    }

    public byte readByte(int index) {
        if (index >= 0 && index < this.data.length) {
            return this.patchedData != null ? this.patchedData[index] : this.data[index];
        }
        // Out-of-range indexes read as 0 instead of throwing.
        return (byte)0;
    }

    public byte read(int index) {
        return readByte(index);
    }

    public byte getByte(int index) {
        return readByte(index);
    }

    public byte[] readBytes(int offset, int count) {
        // offset + count must not exceed 208, so offset 200 with count 8 is accepted and
        // ends at 207.
        if (offset < 0 || offset + count > this.data.length) {
            throw new IllegalArgumentException("Requested index is out of range");
        } else {
            byte[] output = new byte[count];
            System.arraycopy(this.patchedData != null ? this.patchedData : this.data, offset, output, 0, count);
            return output;
        }
    }

    public void setAccessFlags(byte[] withAccessFlag) {
        if (withAccessFlag.length < this.flags.length) {
            throw new IllegalArgumentException("Incorrect eeprom access flags data");
        }
        // Starts from a reset record table, then adds records, marking the table uninitialized
        // after each add.
        this.recordIndex.initialize();

        // Each flag from position 2 onward whose low three bits are not all set gets a record at
        // index * 128 + firstAddress; for example, index 5 with firstAddress 1000 gives 1640. The
        // scan covers the whole argument, which may be longer than flags.
        for (int index = 2; index < withAccessFlag.length; index++) {
            if ((withAccessFlag[index] & 7) != 7) {
                RecordTable table = this.recordIndex;
                AccessRecord accessRecord = new AccessRecord(table, index * 128 + table.firstAddress);
                table.records.add(accessRecord);
                table.initialized = false;
            }
        }
        System.arraycopy(withAccessFlag, 0, this.flags, 0, this.flags.length);
        // The first two flags are always 1 regardless of input, and any pending flag edits are
        // dropped.
        this.flags[0] = (byte) 1;
        this.flags[1] = (byte) 1;
        this.patchedFlags = null;
    }

    public void writeFlag(int index, byte value) {
        // Indexes outside flags are ignored. The first write clones flags, so the loaded values
        // stay as the baseline for getRecords.
        if (index >= 0 && index < this.flags.length) {
            if (this.patchedFlags == null) {
                this.patchedFlags = this.flags.clone();
            }

            this.patchedFlags[index] = value;
        }
    }

    public void writeByte(int index, byte value) {
        if (index >= 0 && index < this.data.length) {
            if (this.patchedData == null) {
                this.patchedData = this.data.clone();
            }
            this.patchedData[index] = value;
        }
    }

    public void write(int index, byte value) {
        writeByte(index, value);
    }

    public void setByte(int index, byte value) {
        writeByte(index, value);
    }

    public void writeBytes(int index, byte[] value) {
        // The whole range must fit in the 208-byte block; otherwise nothing is written, not even a
        // partial copy.
        if (index >= 0 && index + value.length <= this.data.length) {
            if (this.patchedData == null) {
                this.patchedData = this.data.clone();
            }
            System.arraycopy(value, 0, patchedData, index, value.length);
        }
    }
}
