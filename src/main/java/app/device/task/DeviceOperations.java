package app.device.task;

import app.access.api.Device;
import app.access.api.DeviceList;
import app.access.api.ReaderDevice;
import app.access.api.ReaderDevice.CardFormat;
import app.device.ack.CounterStep;
import app.protocol.MacAddress;

import java.io.IOException;
import java.util.List;

/**
 * DeviceImpl's own names of its members; its Device members hand on to them.
 */
public interface DeviceOperations {
    MacAddress getMacAddress();

    void upgrade(byte[] data) throws IOException;

    boolean isConnected();

    int getProtocolVersion();

    short getPrimaryTimeout();

    short getSecondaryTimeout();

    void reboot();

    boolean isPermitted(int permission);

    boolean supportsClock();

    boolean supportsWiegand();

    boolean supportsFastMode();

    boolean supportsRelay();

    boolean supportsProfiles();

    boolean supportsUpgrade();

    boolean supportsLogs();

    boolean requiresPin();

    boolean canUseFastMode();

    boolean hasPendingChanges();

    List<CardFormat> getCardFormats();

    void readCounter(CounterStep.ValueListener listener);

    void factoryReset(Device.DeviceListener listener);

    void apply();

    DeviceList getDeviceList();

    ReaderDevice getReader();
}
