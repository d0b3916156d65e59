/*
 * Models one 128-byte access record slot plus its flag byte in the owning table's EEPROM flag
 * array. Reads go through getData, which prefers an edited working copy over the last loaded
 * bytes; each setter that edits the slot bytes first calls ensureWorkingCopy, so edits leave
 * storedData alone until FragmentSender copies them over. Bytes 0..7 hold the code, 8 the trigger,
 * 9 the relay, 10 the duration and 12..127 the holder text, while access level and identifier type
 * live in bits of the flag byte, buffered in pendingFlags while dirty. The cached number and
 * displayNumber are cleared whenever the slot bytes are replaced and rebuilt lazily by getName or
 * findByNumber.
 */
package app.eeprom;

import android.text.TextUtils;

import app.device.DeviceUtilsKt;
import app.access.api.DeviceConfig;
import app.util.Bcd;

import java.nio.charset.Charset;
import java.util.Arrays;

public class AccessRecord implements DeviceConfig {
    // Maps each digit to the next one, wrapping 9 to 0.
    public static final char[] DIGIT_CHARS = new char[]{
            '1', '2', '3', '4', '5', '6', '7', '8', '9', '0'
    };
    public final RecordTable owner;
    /**
     * Slot number derived from the address at 128 bytes per slot, so firstAddress + 256 gives 2;
     * it also selects this record's byte in the flag array.
     */
    public final int index;
    public final int address;
    /**
     * Edited copy created on the first edit; null means no unsaved edits, and loadData discards
     * it.
     */
    public byte[] workingData;
    /**
     * Bytes as last loaded; loadData allocates the array once and later loads overwrite it in
     * place.
     */
    public byte[] storedData;
    /**
     * While set, flag reads and writes use pendingFlags instead of the EEPROM flag array;
     * isEnabled clears it when the record is committed.
     */
    public boolean dirty;
    public byte pendingFlags;
    public String number;
    public String displayNumber;

    public AccessRecord(RecordTable table, int address) {
        owner = table;
        this.address = address;
        index = (address - table.firstAddress) / 128;
        if (address < table.firstAddress || address > table.firstAddress * 128) {
            throw new IllegalArgumentException("Incorrect access record address");
        }
    }

    @Override
    public String getName() {
        // number is null after construction, loadData, setCode or setData, so the name is rebuilt
        // from the current bytes on the next read.
        if (number == null) {
            computeDisplayNumber();
        }
        return number;
    }

    @Override
    public boolean isEnabled() {
        // A dirty record counts as a pending new entry: it is enabled only if it is the table's
        // current record and no listed record already has the same number or display number. It is
        // then appended to the list, its buffered flag byte is written through writeFlag and
        // current is cleared; a record that is not dirty is always reported enabled.
        if (dirty) {
            boolean success = false;
            RecordTable recordTable = this.owner;
            AccessRecord record = recordTable.current;
            if (record != null && record.hashCode() == hashCode()
                    && recordTable.findByNumber(getName()) == null) {
                success = true;
            }
            if (success) {
                recordTable.records.add(recordTable.current);
                AccessRecord record2 = recordTable.current;
                if (record2.dirty) {
                    record2.owner.eeprom.writeFlag(record2.index, record2.pendingFlags);
                    record2.dirty = false;
                }
                recordTable.current = null;
            }
            return success;
        }
        return true;
    }

    @Override
    public TriggerType getTriggerType() {
        TriggerType type = TriggerType.TRIGGER_RELAY_1;
        // Byte 8 is read unsigned; 1 and any value other than 0, 2, 3, 4 or 5 give
        // TRIGGER_RELAY_1.
        switch (byteAt(8) & 255) {
            case 0:
                return TriggerType.TRIGGER_DAY_NIGHT;
            case 2:
                return TriggerType.TRIGGER_RELAY_2;
            case 3:
                return TriggerType.TRIGGER_RELAY_1_AND_2;
            case 4:
                return TriggerType.TRIGGER_FREE_PASS_RELAY_1;
            case 5:
                return TriggerType.TRIGGER_FREE_PASS_RELAY_2;
            default:
                return type;
        }
    }

    @Override
    public IdentifierType getIdentifierType() {
        IdentifierType type = IdentifierType.USER_CODE;
        byte flags = dirty ? pendingFlags : owner.readEepromByte(index);
        // Bits 3 and 4 select the type: a flag byte of 0x0B gives (0x0B >> 3) & 3 = 1, a card id,
        // while 0 or 3 fall back to USER_CODE.
        switch ((flags >> 3) & 3) {
            case 1:
                return IdentifierType.CARD_ID;
            case 2:
                return IdentifierType.MOBILE_ID;
            default:
                return type;
        }
    }

    @Override
    public AccessLevel getAccessLevel() {
        AccessLevel level = AccessLevel.DENIED;
        byte flags = dirty ? pendingFlags : owner.readEepromByte(index);
        // Only the low three bits count: 1 means day and night, 2 or 3 day only, and 0 or 4..7
        // denied.
        switch (flags & 7) {
            case 1:
                return AccessLevel.DAY_AND_NIGHT;
            case 2:
            case 3:
                return AccessLevel.DAY;
            default:
                return level;
        }
    }

    @Override
    public String getCode() {
        byte[] data = getData();
        String code = "";
        // The indexOf result over bytes 12 onward, searching for 0xFF, is used as the byte count
        // decoded from offset 12; zero yields the empty string.
        int idx = DeviceUtilsKt.indexOf(data, 12, data.length - 12, (byte) -1);
        if (idx != 0) {
            code = new String(data, 12, idx, Charset.defaultCharset());
        }
        return code;
    }

    @Override
    public void setCode(String code) {
        ensureWorkingCopy();
        byte[] codeBytes = DeviceUtilsKt.toBytes(code);
        if (codeBytes.length > 8) {
            throw new IllegalArgumentException();
        }
        // The code is right-aligned in bytes 0..7 behind 0xFF filler, so three encoded bytes land
        // at 5..7 and 0..4 stay 0xFF; more than eight bytes is rejected before any byte changes.
        Arrays.fill(workingData, 0, 8, (byte) -1);
        System.arraycopy(codeBytes, 0, workingData, 8 - codeBytes.length, codeBytes.length);
        number = null;
        displayNumber = null;
    }

    @Override
    public void setTriggerType(TriggerType type) {
        ensureWorkingCopy();
        // Ordinals 0 through 5 are stored as the same number in byte 8 and any other ordinal as 1.
        switch (type.ordinal()) {
            case 0:
                workingData[8] = 0;
                break;
            case 1:
                workingData[8] = 1;
                break;
            case 2:
                workingData[8] = 2;
                break;
            case 3:
                workingData[8] = 3;
                break;
            case 4:
                workingData[8] = 4;
                break;
            case 5:
                workingData[8] = 5;
                break;
            default:
                workingData[8] = 1;
        }
    }

    @Override
    public void setRelay(int relay) {
        ensureWorkingCopy();
        // Relay and duration are single bytes, so values above 255 keep only their low 8 bits and
        // the getters read them back unsigned.
        workingData[9] = (byte) relay;
    }

    @Override
    public int getRelay() {
        return byteAt(9) & 255;
    }

    @Override
    public void setDuration(int duration) {
        ensureWorkingCopy();
        workingData[10] = (byte) duration;
    }

    @Override
    public void setAccessLevel(AccessLevel level) {
        byte flags;
        byte stored = dirty ? pendingFlags : owner.readEepromByte(index);
        // Bits 3..7, including the identifier type, are kept; the low three bits become 3 for
        // ordinal 1, 1 for ordinal 2 and 0 otherwise.
        flags = (byte) (stored & 0xF8);
        switch (level.ordinal()) {
            case 1:
                flags = (byte) (flags | 3);
                break;
            case 2:
                flags = (byte) (flags | 1);
                break;
            default:
        }
        // A dirty record only updates its buffer, which reaches the EEPROM when isEnabled commits
        // it; a clean record writes through at once.
        if (dirty) {
            pendingFlags = flags;
            return;
        }
        owner.eeprom.writeFlag(index, flags);
    }

    @Override
    public void setIdentifier(String identifier) {
        // Truncation counts characters, while the copy below counts encoded bytes and stops at
        // 116, the size of the 12..127 area.
        if (identifier.length() > 58) {
            identifier = identifier.substring(0, 58);
        }
        ensureWorkingCopy();
        // Clearing the whole text area first leaves no bytes of a longer previous value behind.
        Arrays.fill(workingData, 12, workingData.length, (byte) -1);
        byte[] idBytes = identifier.getBytes(Charset.defaultCharset());
        System.arraycopy(idBytes, 0, workingData, 12,
                Math.min(idBytes.length, workingData.length - 12));
    }

    @Override
    public int getDuration() {
        return byteAt(10) & 255;
    }

    /**
     * The text at bytes 12..127, which getCode reads and setIdentifier writes.
     */
    @Override
    public String getHolderName() {
        return getCode();
    }

    @Override
    public void setHolderName(String holderName) {
        // Null is treated as empty, which leaves the text area all 0xFF.
        setIdentifier(holderName == null ? "" : holderName);
    }

    @Override
    public int getIndex() {
        return index;
    }

    public void setData(byte[] data, int length, int index) {
        ensureWorkingCopy();
        // The argument named length is the source offset and the one named index is the byte
        // count, capped at the 128-byte working copy.
        System.arraycopy(data, length, workingData, 0,
                Math.min(index, workingData.length));
        number = null;
        displayNumber = null;
    }

    /**
     * For the first identifier-type ordinal the code text comes from readTrimmedString and
     * displayNumber replaces its last digit with the next one via DIGIT_CHARS, so "1234" gives
     * "1235" and "1239" gives "1230"; an empty code leaves displayNumber null. The second ordinal
     * decodes the number with Bcd.decode and the third reads the same text as the first, both with
     * an empty displayNumber.
     */
    public final void computeDisplayNumber() {
        byte[] data = getData();
        switch (getIdentifierType().ordinal()) {
            case 0:
                number = DeviceUtilsKt.readTrimmedString(data, 0, 8);
                if (!TextUtils.isEmpty(number)) {
                    // getNumericValue returns -1 or -2 for non-digits and 10 or more for letters,
                    // so the range check keeps the lookup inside DIGIT_CHARS and such codes get
                    // "".
                    int lastChar = Character.getNumericValue(number.charAt(number.length() - 1));
                    if (lastChar < 0 || lastChar >= DIGIT_CHARS.length) {
                        displayNumber = "";
                    } else {
                        StringBuilder sb = new StringBuilder(number);
                        sb.setCharAt(sb.length() - 1, DIGIT_CHARS[lastChar]);
                        displayNumber = sb.toString();
                    }
                    break;
                }
                break;
            case 1:
                number = Bcd.decode(data, 3, 5);
                displayNumber = "";
                break;
            case 2:
                number = DeviceUtilsKt.readTrimmedString(data, 0, 8);
                displayNumber = "";
                break;
        }
    }

    public final byte byteAt(int pos) {
        return getData()[pos];
    }

    /**
     * Throws IllegalStateException before the first loadData or edit; byteAt and every getter that
     * reads the slot bytes rely on this.
     */
    public byte[] getData() {
        byte[] result = null;
        if (workingData != null) {
            result = workingData;
        } else if (storedData != null) {
            result = storedData;
        }
        if (result == null) {
            throw new IllegalStateException();
        }
        return result;
    }

    public void loadData(byte[] data, int length) {
        // The parameter named length is the offset where the record starts in data; at least 12
        // bytes must follow it.
        if (data.length - length < 12) {
            throw new IllegalArgumentException("Incorrect access record data");
        }
        if (storedData == null) {
            // Fresh storage starts as 0xFF, so a 13-byte head load fills bytes 0..12 and leaves
            // 13..127 at 0xFF; a later load into the existing array keeps whatever tail it already
            // holds.
            storedData = new byte[128];
            Arrays.fill(storedData, (byte) -1);
        }
        System.arraycopy(data, length, storedData, 0,
                Math.min(storedData.length, data.length - length));
        // Dropping the working copy discards unsaved edits so reads reflect the newly loaded
        // bytes.
        workingData = null;
        number = null;
        displayNumber = null;
    }

    public final void ensureWorkingCopy() {
        // Copy-on-write: storedData is cloned so edits stay apart from the loaded bytes.
        if (workingData == null) {
            if (storedData == null) {
                workingData = new byte[128];
                Arrays.fill(workingData, (byte) -1);
            } else {
                workingData = storedData.clone();
            }
        }
    }
}
