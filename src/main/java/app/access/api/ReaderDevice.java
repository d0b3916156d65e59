/*
 * Describes a reader device's settings: identity strings, an enable flag, format and mode bytes,
 * credential technologies, stream import and export, and nested section objects for LEDs, door
 * behaviour, network data and limits. Implementations provide only the abstract members; the
 * default methods expose the same data under other names by forwarding to them, and a few cast a
 * returned section to a richer subinterface. Nested enums fix the indicator, technology, card
 * format, door type, access mode and profile values, and TimeOfDay holds a clamped hour and
 * minute.
 */
package app.access.api;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.EnumSet;
import java.util.Set;

import app.util.DeviceLookup;

public interface ReaderDevice
{

    String getModel();

    String getName();

    Status getStatus();

    String getVersion();

    DeviceInfo getInfo();

    String getSerial();

    void setEnabled(boolean enabled);

    void setKey(String key);

    byte getFormat();

    void setTitle(String title);

    Capability getReaderSettings();

    boolean isConnected();

    Lockable getLimits();

    boolean isEnabled();

    void readFrom(InputStream inputStream) throws IOException;

    void writeTo(OutputStream outputStream) throws IOException;

    byte getMode();

    void setCode(byte code);

    void setLevel(byte level);

    void setTechnologies(EnumSet<CredentialType> mask);

    void setDescription(String description);

    EnumSet<CredentialType> getTechnologies();

    boolean importFile(File file);

    Identifiable getCapabilities();

    // Other names the callers and ReaderSettings give the members above.

    default String getTitle() { return getVersion(); }

    /**
     * Getter aliases return their target's value unchanged: getKey is getModel, as getTitle above
     * is getVersion.
     */
    default String getKey() { return getModel(); }

    default byte getCode() { return getFormat(); }

    /**
     * setMode writes through setLevel, while getMode is its own abstract member, so whether
     * getMode then returns the value depends on the implementation.
     */
    default void setMode(byte mode) { setLevel(mode); }

    /** The engineer code, as getName()/setDescription(). */
    default String getEngineerCode() { return getName(); }

    /**
     * All the engineer-code, password, description and authorize-code getters read getName, and
     * the setters write setDescription, so these names share one value wherever the implementation
     * links those two members.
     */
    default void setEngineerCode(String code) { setDescription(code); }

    default String getPassword() { return getName(); }

    default void setPassword(String password) { setDescription(password); }

    default String getDescription() { return getName(); }

    /** The code AuthCodeVerifier compares an entered code with: the engineer code, probably. */
    default String getAuthorizeCode() { return getName(); }

    /**
     * getFileExtension and fileSuffix both return getSerial.
     */
    default String getFileExtension() { return getSerial(); }

    default String fileSuffix() { return getSerial(); }

    default boolean upload(File file) { return importFile(file); }

    default DeviceInfo getCredentialSettings() { return getInfo(); }

    default EnumSet<CredentialType> getCredentialTypes() { return getTechnologies(); }

    default Status getEepromSettings() { return getStatus(); }

    default Capability getLedState() { return getReaderSettings(); }

    /**
     * These casts throw ClassCastException when the implementation's section is not of the
     * requested subinterface. getExtended also calls a method on getInfo(), so it needs that to be
     * non-null.
     */
    default General getGeneral() { return (General) getInfo(); }

    default Identification getIdentification() { return (Identification) getCapabilities(); }

    default Extended getExtended() { return (Extended) getInfo().getDeviceSettings(); }

    default TimeSettings getTimeSettings() { return (TimeSettings) getLimits(); }

    /**
     * Throws UnsupportedOperationException unless an implementation overrides it, as do
     * getNetworkSettings and getAlarmSettings.
     */
    default Details getDetails() { throw new UnsupportedOperationException(); }

    default NetworkSettings getNetworkSettings() { throw new UnsupportedOperationException(); }

    default AlarmSettings getAlarmSettings() { throw new UnsupportedOperationException(); }

    interface Event
    {

    }

    interface Capability
    {
        Set<Indicator> getEnabledLeds();

        void setEnabledLeds(Set<Indicator> leds);

        /**
         * One interval in milliseconds covers all indicators; per-indicator behaviour is the int
         * mode from getLedMode and setLedMode.
         */
        int getIntervalMs();

        void setIntervalMs(int ms);

        int getLedMode(Indicator led);

        void setLedMode(Indicator led, int mode);
    }

    enum Indicator
    {
        GREEN,
        RED,
        BUZZER
    }

    interface Activatable
    {
        boolean isActive();
    }

    interface OutputControl extends Activatable
    {
        /**
         * Adds a setter to Activatable's isActive.
         */
        void setActive(boolean activate);
    }

    interface Identifiable
    {
    }

    interface Lockable
    {
    }

    interface DoorSettings
    {
        void setDelay(int delay);

        void setMountType(DoorType mount);

        DoorType getMountType();

        void setAccessModes(EnumSet<AccessMode> modes);

        EnumSet<AccessMode> getAccessModes();

        int getRetries();

        // The mobile-id pages' names: the distance is the delay byte, the door type the mount type.

        default int getDistance() { return getRetries(); }

        /**
         * setDistance writes the delay while getDistance reads getRetries. In Extended, getRetries
         * returns getDelay, so the pair round-trips there.
         */
        default void setDistance(int distance) { setDelay(distance); }

        default DoorType getDoorType() { return getMountType(); }

        default void setDoorType(DoorType type) { setMountType(type); }
    }

    interface Status
    {
    }

    interface Credentials
    {
    }

    interface DeviceInfo
    {
        void setHostname(String host);

        DoorSettings getDeviceSettings();

        void setPort(Integer port);

        Integer getPort();

        String getAddress();

        Credentials getCredentials();

        /**
         * getRecord is getDeviceSettings, and setFacilityCode stores through setPort.
         */
        default DoorSettings getRecord() { return getDeviceSettings(); }

        default void setFacilityCode(Integer code) { setPort(code); }

        /**
         * The Bluetooth encryption key: the value the older key items edit through
         * getAddress()/setHostname().
         */
        default String getEncryptionKey() { return getAddress(); }

        default void setEncryptionKey(String key) { setHostname(key); }
    }

    /** DeviceInfo under the names ReaderSettings gives its members. */
    interface General extends DeviceInfo
    {
        String getHostname();

        Integer getPinCode();

        void setPinCode(Integer code);

        /**
         * Maps the address to the hostname, so DeviceInfo's encryption-key defaults read and write
         * the hostname here.
         */
        @Override
        default String getAddress() { return getHostname(); }

        @Override
        default Integer getPort() { return getPinCode(); }

        /**
         * Port maps to the pin code both ways, so setFacilityCode writes the pin code and getPort
         * reads it back.
         */
        @Override
        default void setPort(Integer port) { setPinCode(port); }
    }

    /** Identifiable as ReaderSettings implements it. */
    interface Identification extends Identifiable
    {
    }

    /** DoorSettings under the names ReaderSettings gives its members. */
    interface Extended extends DoorSettings
    {
        int getDelay();

        /**
         * Makes getRetries the delay, the same value setDelay writes.
         */
        @Override
        default int getRetries() { return getDelay(); }
    }

    interface TimeSettings extends Lockable
    {
    }

    interface Details
    {
    }

    interface NetworkSettings
    {
    }

    interface AlarmSettings
    {
    }

    /**
     * The members of the EnumSet that getTechnologies and setTechnologies exchange.
     */
    enum CredentialType
    {
        ASK,
        FSK,
        MIFARE,
        BLUETOOTH,
        INNER_RANGE,
        COTAG
    }

    /**
     * code is an explicit byte independent of declaration order; WIEGAND_32, for example, is third
     * but has code 11. The codes 0 to 16 each occur once, so a code identifies exactly one format.
     */
    enum CardFormat
    {
        WIEGAND_AUTO((byte) 0),
        WIEGAND_26((byte) 1),
        WIEGAND_32((byte) 11),
        WIEGAND_34((byte) 6),
        WIEGAND_37((byte) 2),
        WIEGAND_40((byte) 7),
        WIEGAND_42((byte) 3),
        WIEGAND_56((byte) 8),
        WIEGAND_58((byte) 9),
        WIEGAND_64((byte) 10),
        RS_INTERFACE((byte) 5),
        RS_PRO((byte) 12),
        TOUCH_MEMORY_26((byte) 13),
        TOUCH_MEMORY_40((byte) 4),
        OSDP((byte) 14),
        TOUCH_MEMORY_48((byte) 15),
        WIEGAND_80((byte) 16);
        public final byte code;

        CardFormat(byte code)
        {
            this.code = code;
        }
    }

    enum DoorType
    {
        DOOR_10CM,
        DOOR_50CM,
        GATE
    }

    enum AccessMode
    {
        EXPLICIT_ACCESS_ONLY_ALLOWED;
    }

    enum Profile
    {
        /**
         * index follows declaration order from 0. value starts as 1, 2 or 3, with profiles 3 to 5
         * sharing 3; it is mutable on the shared enum constants, so a change is seen everywhere in
         * the process.
         */
        PROFILE_1(0, 0x01),
        PROFILE_2(1, 0x02),
        PROFILE_3(2, 0x03),
        PROFILE_4(3, 0x03),
        PROFILE_5(4, 0x03);
        public final int index;
        public int value;

        Profile(int index, int value)
        {
            this.index = index;
            this.value = value;
        }
    }

    class TimeOfDay
    {
        public final int hour;
        public final int minute;

        /**
         * Only upper bounds are clamped: TimeOfDay(30, 75) holds 23 and 59, while negative values
         * are kept as given.
         */
        public TimeOfDay(int hour, int minute)
        {
            this.hour = Math.min(hour, 23);
            this.minute = Math.min(minute, 59);
        }

        @NonNull
        @Override
        public String toString()
        {
            StringBuilder sb = new StringBuilder();

            // Values below 10, negative ones included, get the DeviceLookup.newBuilder("0") prefix
            // before the number; larger values are appended as they are.
            if (hour < 10)
                sb.append(DeviceLookup.newBuilder("0")).append(hour);
            else sb.append(hour);

            sb.append(':');

            if (minute < 10)
                sb.append(DeviceLookup.newBuilder("0")).append(minute);
            else sb.append(minute);

            return sb.toString();
        }
    }
}
