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
}
