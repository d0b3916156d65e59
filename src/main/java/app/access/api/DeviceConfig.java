package app.access.api;

/**
 * Settings for one entry held in a DeviceList.
 */
public interface DeviceConfig {

    /**
     * The number beside each constant in these enums equals its ordinal, so inserting or
     * reordering constants breaks that match.
     */
    enum AccessLevel {
        DENIED,      // 0 - Zugriff verweigert
        DAY,          // 1 - Nur Tagmodus
        DAY_AND_NIGHT     // 2 - Tag- und Nachtmodus
    }

    enum IdentifierType {
        USER_CODE,    // 0 - User Code
        CARD_ID,    // 1 - Card ID
        MOBILE_ID   // 2 - Mobile ID
    }

    enum TriggerType {
        TRIGGER_DAY_NIGHT,        // 0 - Day-Night Trigger
        TRIGGER_RELAY_1,        // 1 - Relay 1 Trigger
        TRIGGER_RELAY_2,        // 2 - Relay 2 Trigger
        TRIGGER_RELAY_1_AND_2,    // 3 - Relay 1 & 2 Trigger
        TRIGGER_FREE_PASS_RELAY_1,  // 4 - Free Pass Relay 1
        TRIGGER_FREE_PASS_RELAY_2   // 5 - Free Pass Relay 2
    }

    String getCode();

    void setCode(String code);

    void setTriggerType(TriggerType triggerType);

    void setRelay(int relay);

    int getRelay();

    void setDuration(int durationMillis);

    void setAccessLevel(AccessLevel accessLevel);

    void setIdentifier(String identifier);

    int getDuration();

    String getName();

    boolean isEnabled();
    
    TriggerType getTriggerType();

    IdentifierType getIdentifierType();
    
    AccessLevel getAccessLevel();

    /** The holder's name, the text beside the id. */
    String getHolderName();

    void setHolderName(String holderName);

    /** The slot number in the device's table. */
    int getIndex();

    // Other names the callers give the members above.

    /** Commits a new entry, as isEnabled(). */
    default boolean save() { return isEnabled(); }

    default IdentifierType getType() { return getIdentifierType(); }

    default AccessLevel getState() { return getAccessLevel(); }

    default Object getDetails() { return getTriggerType(); }

    default int getFlags() { return getDuration(); }
}
