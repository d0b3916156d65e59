/*
 * Keeps the access records of one EEPROM region laid out as slotCount slots of 128 bytes from
 * firstAddress. initialize fills records with two fixed records for the first two slots; later
 * entries are user records, which RecordIterator and removeRecord address from index 2 on. A new
 * record waits in current until AccessRecord.isEnabled appends it, and findFreeAddress treats its
 * slot as taken meanwhile. Flag bytes are read from the Eeprom flag array, preferring its patched
 * copy.
 */
package app.eeprom;

import android.text.TextUtils;

import app.access.api.DeviceConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class RecordTable {
    public final Eeprom eeprom;
    public final int firstAddress;
    public final int slotCount;
    public final ArrayList<AccessRecord> records;
    /**
     * Record being created: not in records until committed, yet its address counts as taken.
     */
    public AccessRecord current;
    /**
     * Makes initialize build the list only once.
     */
    public boolean initialized;

    // Iterates over the records that follow the two fixed leading ones.
    public static class RecordIterator implements Iterator {
        public final ArrayList<AccessRecord> records;
        public int remaining;

        public RecordIterator(ArrayList<AccessRecord> records) {
            this.records = records;
            // With five records remaining starts at 3, and next returns indexes 2, 3 and 4 because
            // size minus remaining grows by one per call.
            remaining = records.size() > 2 ? records.size() - 2 : 0;
        }

        @Override
        public boolean hasNext() {
            return remaining != 0;
        }

        @Override
        public Object next() {
            int remaining = this.remaining;
            if (remaining == 0) {
                throw new NoSuchElementException();
            }
            this.remaining = remaining - 1;
            return (DeviceConfig) records.get(records.size() - remaining);
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }

    public RecordTable(Eeprom eeprom, int firstAddress, int slotCount) {
        this.eeprom = eeprom;
        this.firstAddress = firstAddress;
        this.slotCount = slotCount;
        records = new ArrayList<>(slotCount);
        initialize();
    }

    public int size() {
        return records.size();
    }

    public DeviceConfig findByNumber(String name) {
        for (AccessRecord rec : records) {
            // A record matches on its name or, failing that, on its display number, computed on
            // demand; the first match in list order wins.
            if (!TextUtils.equals(rec.getName(), name)) {
                if (rec.displayNumber == null) {
                    rec.computeDisplayNumber();
                }
                if (!TextUtils.equals(rec.displayNumber, name)) {
                    continue;
                }
            }
            return rec;
        }
        return null;
    }

    public final int findFreeAddress() {
        // Slots are 128 bytes apart, so firstAddress F with slotCount 4 tries F, F+128, F+256 and
        // F+384; -1 means every slot is taken.
        for (int addr = firstAddress;
                addr < firstAddress + slotCount * 128;
                addr += 128) {
            if ((current == null || current.address != addr)
                    && findByAddress(addr) == null) {
                return addr;
            }
        }
        return -1;
    }

    public AccessRecord getRecord(int index) {
        return records.get(index);
    }

    public AccessRecord findByAddress(int addr) {
        for (AccessRecord rec : records) {
            if (rec.address == addr) {
                return rec;
            }
        }
        return null;
    }

    public byte readEepromByte(int offset) {
        byte value = 0;
        // An offset outside the flag array reads as 0, which the access-level and identifier-type
        // getters decode as their fallback values.
        if (!(offset < 0 || offset >= eeprom.flags.length)) {
            value = eeprom.patchedFlags != null ? eeprom.patchedFlags[offset] : eeprom.flags[offset];
        }
        return value;
    }

    public void removeRecord(DeviceConfig device) {
        // Starting at 2 keeps the fixed records; matching is by hashCode, the slot's flag byte is
        // set to 0xFF and only the first match is removed.
        for (int i = 2; i < records.size(); i++) {
            AccessRecord rec = getRecord(i);
            if (rec.hashCode() == device.hashCode()) {
                eeprom.writeFlag(rec.index, (byte) -1);
                records.remove(i);
                return;
            }
        }
    }

    public void initialize() {
        if (!initialized) {
            records.clear();
            records.add(new AccessRecord(this, firstAddress));
            records.add(new AccessRecord(this, firstAddress + 128));
            initialized = true;
        }
    }
}
