package app.access.api;

import app.device.ack.CounterStep;
import app.protocol.MacAddress;

import java.io.IOException;
import java.util.List;

/**
 * Common surface for a connected device: connection lifecycle, raw writes, and views of status,
 * config, capabilities and items.
 */
public interface Device {
    void cancel();

    void connect();

    void disconnect();

    void reset();

    /**
     * Raw bytes go out unchanged; a failed write surfaces as IOException, which callers must
     * handle.
     */
    void write(byte[] data) throws IOException;

    void setCallback(CounterStep.ValueListener counterListener);

    void setListener(DeviceListener deviceListener);

    String getName();

    int getAddress();

    /**
     * Status code and version come back as short, so a value above 32767 reads negative unless it
     * is masked with 0xFFFF.
     */
    short getStatusCode();

    short getVersion();

    DeviceModel getModel();

    DeviceList getItems();

    MacAddress getSerial();

    DeviceStatus getStatus();

    ReaderDevice getConfig();

    DeviceCapabilities getCapabilities();

    ItemCollection getItemCollection();

    boolean isOpen();

    // Other names the callers give the members above.

    default ReaderDevice getSettings() { return getConfig(); }

    default DeviceList getStorage() { return getItems(); }

    /** The variant or type (Kotlin reads it as {@code variant}). */
    default int getVariant() { return getAddress(); }

    /** Drops the link, as reset(). */
    default void close() { reset(); }

    /** True while there are unsent changes, as isOpen(). */
    default boolean isBusy() { return isOpen(); }

    default void request(DeviceListener listener) { setListener(listener); }

    default DeviceModel family() { return getModel(); }

    default short getFirmwareVersion() { return getVersion(); }

    default DeviceStatus getFeatures() { return getStatus(); }

    /**
     * UNKNOWN is first and so holds ordinal 0. Appending new models at the end keeps the ordinals
     * of existing ones stable.
     */
    enum DeviceModel {
        UNKNOWN,
        IP550,
        IP560,
        IP570,
        IP510,
        DSP,
        DSR,
        UPM,
        UPM_V2,
        UPP,
        UPX,
        UPI,
        UPC,
        UPR,
        UXT,
        UCM,
        UCM_V2,
        UCX,
        UCS,
        MPT,
        MPK,
        MP1,
        EOM,
        ECX,
        ECS,
        ECO
    }

    interface DeviceCapabilities {
        boolean isOnline();

        boolean isReady();

        default boolean hasRelayEnabled() { return false; }

        /** A second relay, as hasRelayEnabled(). */
        default boolean hasTwoRelays() { return hasRelayEnabled(); }

        default boolean hasKeyboard() {
            return this instanceof DeviceStatus && ((DeviceStatus) this).hasKeypad();
        }

        /** Accesses can be added by hand: the device reads codes or cards. */
        default boolean isCodeEnabled() {
            return this instanceof DeviceStatus
                    && (((DeviceStatus) this).hasKeypad() || ((DeviceStatus) this).hasReader());
        }
    }

    /**
     * No methods; setListener only accepts an object of this type.
     */
    interface DeviceListener {
    }

    interface DeviceStatus {
        
        List<ReaderDevice.Profile> getCardTypes();
        
        List<ReaderDevice.CardFormat> getRelays();
        
        List<ReaderDevice.CredentialType> getZones();
        
        int getMaxUsers();

        boolean hasReader();

        boolean hasKeypad();

        boolean hasDisplay();

        boolean hasSensor();

        boolean hasTamper();

        boolean hasLed();

        boolean hasBuzzer();

        boolean hasBattery();

        boolean hasExtendedMemory();

        boolean isLocked();

        boolean supportsFeature(int feature);

        boolean supportsOption(int option);

        // Other names the callers give the members above.

        default List<ReaderDevice.CredentialType> getCredentialTypes() { return getZones(); }

        default List<ReaderDevice.CardFormat> getSupportedCardFormats() { return getRelays(); }

        default List<ReaderDevice.Profile> getProfiles() { return getCardTypes(); }

        default int getProfileCount() { return getMaxUsers(); }

        /** Devices with extended memory need NFC for an upgrade. */
        default boolean requiresNfc() { return hasExtendedMemory(); }

        default boolean acceptsAccessFirmware(int id) { return supportsFeature(id); }

        default boolean acceptsParkingFirmware(int id) { return supportsOption(id); }

        default boolean hasRelay() { return false; }

        default boolean hasNoRevision() { return false; }

        default boolean getHasDisplay() { return hasDisplay(); }

        /** Bluetooth credentials, which take an encryption key. */
        default boolean isBLE() {
            List<ReaderDevice.CredentialType> types = getZones();
            return types != null && types.contains(ReaderDevice.CredentialType.BLUETOOTH);
        }

        default boolean isEncryptionSupported() { return isBLE(); }

        default boolean isOSDP() { return false; }

        /** The "allow cloned MIFARE cards" switch of the extended settings. */
        default boolean supportsMifareClonedCards() { return false; }

        /** The "inverse Wiegand" switch of the extended settings (the config's enabled flag). */
        default boolean supportsInverseWiegand() { return false; }

        default boolean isExtended() { return supportsMifareClonedCards(); }

        default boolean isMobile() { return supportsInverseWiegand(); }

        default boolean isExtendedSettingsAvailable() { return isExtended(); }

        default boolean isExtendedSettingsEnabled() { return isMobile(); }

        /** The device keeps an access list the app reads and edits (getItems()). */
        default boolean isAccessListAllowed() { return false; }

        default boolean isLoaded() { return isAccessListAllowed(); }

        /** Access can be sent by mail, as a mobile id. */
        default boolean isMailEnabled() { return isAccessListAllowed(); }

        /** Access demands of mobile users are handled for this device. */
        default boolean hasDemandSupport() { return false; }

        default boolean isDemandListAllowed() { return hasDemandSupport(); }

        /** An approved demand becomes a mobile id entry of the access list. */
        default boolean requiresMobileId() { return isAccessListAllowed(); }

        /** Each access has its own relay and door times. */
        default boolean supportsTimes() { return false; }

        default boolean supportsRelayTime() { return supportsTimes(); }

        /** The config holds a MIFARE slot table. */
        default boolean isConfigured() { return false; }
    }
}
