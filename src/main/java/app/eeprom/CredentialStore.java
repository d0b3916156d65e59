/*
 * Backs the device's credential list with the EEPROM record table. Lookups, counts and iteration
 * read eeprom.recordIndex. findByIdentifier places a new record with default settings in the first
 * free slot and makes it the table's current record. remove answers the controller handler either
 * with a fresh identifier or with nulls. clearAll, sort and save throw
 * UnsupportedOperationException.
 */
package app.eeprom;

import app.access.api.DeviceConfig;
import app.access.api.DeviceConfig.AccessLevel;
import app.access.api.DeviceConfig.IdentifierType;
import app.access.api.DeviceConfig.TriggerType;
import app.access.api.DeviceController.ControllerHandler;
import app.access.api.DeviceList;

import java.security.SecureRandom;
import java.util.Iterator;

public class CredentialStore implements DeviceList {
    /**
     * Shared generator for the random identifiers built in remove.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    public final Session session;
    public final Eeprom eeprom;

    public CredentialStore(Session session, Eeprom eeprom) {
        this.session = session;
        this.eeprom = eeprom;
    }

    @Override
    public void clearAll() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void sort() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void add(DeviceConfig item) {
        // Hands the item to the record table's removeRecord; nothing else is changed here.
        eeprom.recordIndex.removeRecord(item);
    }

    @Override
    public void remove(String identifier) {
        RecordTable eepromIndex = eeprom.recordIndex;
        String newId = identifier;
        // When there is no free address the reply carries nulls, even if the given identifier is
        // unused.
        if (eepromIndex.findFreeAddress() == -1) {
            newId = null;
        } else if (identifier == null || eepromIndex.findByNumber(identifier) != null) {
            // Up to three attempts at a random 16-digit hex id that is not taken yet
            newId = null;
            for (int i = 0; i < 3; i++) {
                // Masking the sign bit keeps the value non-negative, so its hex form has at most
                // 16 digits. Zero is replaced by 1, so the digits are never just "0".
                long value = RANDOM.nextLong() & Long.MAX_VALUE;
                String candidate = Long.toHexString(value == 0 ? 1L : value);
                if (candidate.length() < 16) {
                    // Left-pads with 'f' to 16 digits: for "abc", substring(3) keeps 13
                    // characters, giving "fffffffffffffabc".
                    candidate = "ffffffffffffffff".substring(candidate.length()) + candidate;
                }

                if (eepromIndex.findByNumber(candidate) == null) {
                    newId = candidate;
                    break;
                }
            }
        }
        // If all three candidates were already taken, newId stays null and the handler receives
        // nulls.
        if (newId != null) {
            ((ControllerHandler) session.host).postStatus(IdentifierType.MOBILE_ID, newId);
        } else {
            ((ControllerHandler) session.host).postStatus(null, null);
        }
    }

    @Override
    public void save() {
        throw new UnsupportedOperationException();
    }

    @Override
    public DeviceConfig findByIdentifier(IdentifierType identifier) {
        RecordTable eepromIndex = eeprom.recordIndex;
        // Cleared first, so a full table returns null instead of an earlier current record.
        eepromIndex.current = null;
        int address = eepromIndex.findFreeAddress();
        if (address != -1) {
            AccessRecord record = new AccessRecord(eepromIndex, address);
            record.dirty = true;
            // Ordinals above 2 leave pendingFlags as the new AccessRecord set it.
            switch (identifier.ordinal()) {
                case 0:
                    record.pendingFlags = 7;
                    break;
                case 1:
                    record.pendingFlags = 15;
                    break;
                case 2:
                    record.pendingFlags = 23;
                    break;
            }
            // Every new record gets the same defaults, with 255 written for both relay and
            // duration.
            record.setAccessLevel(AccessLevel.DAY);
            record.setTriggerType(TriggerType.TRIGGER_RELAY_1);
            record.setRelay(255);
            record.setDuration(255);
            eepromIndex.current = record;
        }
        return eepromIndex.current;
    }

    @Override
    public int count() {
        return eeprom.recordIndex.size();
    }

    @Override
    public int getRelay() {
        return eeprom.recordIndex.slotCount;
    }

    @Override
    public boolean contains(String id) {
        RecordTable eepromIndex = eeprom.recordIndex;
        DeviceConfig record = eepromIndex.findByNumber(id);
        return record != null;
    }

    @Override
    public DeviceConfig findByName(String name) {
        // The name is looked up as a record number in the record table; the result is null when it
        // is absent.
        return eeprom.recordIndex.findByNumber(name);
    }

    @Override
    public Iterator<DeviceConfig> iterator() {
        return new RecordTable.RecordIterator(eeprom.recordIndex.records);
    }
}
