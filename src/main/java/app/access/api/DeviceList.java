package app.access.api;

/**
 * Iterable collection of DeviceConfig entries, editable through add, remove and clearAll.
 */
public interface DeviceList extends Iterable<DeviceConfig> {
    
    int count();

    int getRelay();

    void sort();

    void clearAll();

    void save();

    void remove(String str);

    void add(DeviceConfig deviceConfig);

    boolean contains(String str);

    DeviceConfig findByName(String name);

    DeviceConfig findByIdentifier(DeviceConfig.IdentifierType identifierType);

    // Other names the callers give the members above.

    /** Deletes the entry: the implementations' add(DeviceConfig) does that. */
    default void remove(DeviceConfig deviceConfig) { add(deviceConfig); }

    /** Issues a new id: the implementations' remove(String) does that. */
    default void addCode(String code) { remove(code); }

    /** A new entry of the type, not yet saved. */
    default DeviceConfig createItem(DeviceConfig.IdentifierType identifierType) { return findByIdentifier(identifierType); }

    default DeviceConfig findItem(DeviceConfig.IdentifierType identifierType) { return findByIdentifier(identifierType); }

    default DeviceConfig findByIdentifierType(DeviceConfig.IdentifierType identifierType) { return findByIdentifier(identifierType); }

    default DeviceConfig findByCode(String code) { return findByName(code); }

    default boolean containsCode(String code) { return contains(code); }

    default boolean containsId(String id) { return contains(id); }

    default boolean isOccupied(String id) { return contains(id); }

    default boolean isIdOccupied(String id) { return contains(id); }

    default int getCount() { return count(); }

    default int getUsedCount() { return count(); }

    /** The number of slots. */
    default int getCapacity() { return getRelay(); }

    /** Mode 2: issuing a master id. */
    default void readCards() { sort(); }

    /** Mode 3: issuing MIFARE Classic cards. */
    default void issueMasterCards() { clearAll(); }

    /** Mode 4: issuing MIFARE Plus cards. */
    default void stopDemand() { save(); }
}
