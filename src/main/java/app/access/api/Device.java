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

    DeviceConfigRecord getConfig();

    DeviceCapabilities getCapabilities();

    ItemCollection getItemCollection();

    boolean isOpen();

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
    }

    /**
     * No methods; setListener only accepts an object of this type.
     */
    interface DeviceListener {
    }

    interface DeviceStatus {
        
        List<DeviceConfigRecord.CardRecord> getCardTypes();
        
        List<DeviceConfigRecord.RelayRecord> getRelays();
        
        List<DeviceConfigRecord.ZoneRecord> getZones();
        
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
    }
}
