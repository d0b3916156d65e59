/*
 * Represents one EEPROM-backed lock as a Device that answers capability and status queries from
 * fixed values, the Eeprom image and EepromSettings, and drives the device through a Session.
 * write streams firmware with BlockWriter. connect first sends the current time with DateSync and
 * then, only if the image has unsent changes, sends them with FragmentSender. reset and
 * RelayLock.disconnect use ModeCommand before reporting OFFLINE. The nested subclasses change the
 * model, the accepted feature and option codes and some capability answers, and ResponseParser
 * turns incoming TLV frames into lookups in the credential list.
 */
package app.eeprom;

import android.os.Handler;

import app.access.api.Device;
import app.access.api.DeviceConfig;
import app.access.api.DeviceConfig.IdentifierType;
import app.access.api.DeviceConfigRecord;
import app.access.api.DeviceController.ControllerHandler;
import app.access.api.DeviceList;
import app.access.api.ItemCollection;
import app.access.api.ReaderDevice;
import app.access.api.StateHolder;
import app.device.DeviceUtilsKt;
import app.device.ack.CounterStep;
import app.device.transfer.BlockWriter;
import app.device.transfer.DateSync;
import app.device.transfer.ModeCommand;
import app.packet.CommandSession;
import app.packet.PacketChannel;
import app.protocol.Firmware;
import app.protocol.MacAddress;
import app.protocol.Message2;
import app.protocol.Protocol;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.bluetooth.Transport;

public class LockDevice implements Device, Device.DeviceCapabilities, Device.DeviceStatus {
    /**
     * Always 1 for SimpleLock and LegacyLock. It selects the session's attempts value and is what
     * getAddress returns.
     */
    public final int type;
    public final Session session;
    public final Eeprom eeprom;
    public final short startAddress;
    public final short endAddress;
    public final EepromSettings deviceInfo;
    public DeviceScanner accessStore;
    public CredentialStore credentials;

    public LockDevice(StateHolder handler, Eeprom eeprom, String demoName, int type) {
        this.type = type;
        // ResponseParser is registered with the connection inside the Session constructor; it
        // reads this object's fields only when bytes arrive. Type 1 gets attempts 1; any other
        // type gets 4.
        this.session = new Session(handler, new ResponseParser(), type == 1 ? 1 : 4);
        this.eeprom = eeprom;
        this.deviceInfo = new EepromSettings(eeprom, demoName);
        // Both values are big-endian shorts from the serial: bytes 0-1 here and bytes 10-11 for
        // endAddress. getStatusCode and getVersion return them.
        this.startAddress = (short) (DeviceUtilsKt.readShortBigEndian(eeprom.serial, 0) & 0xffff);
        this.endAddress = (short) (DeviceUtilsKt.readShortBigEndian(eeprom.serial, 10) & 0xffff);
        ((ControllerHandler) handler).obtainMessage(10, -1, -1, this).sendToTarget();
        // The first READY also starts the session's keep-alive command, because no keep-alive
        // exists yet.
        session.setState(StateHolder.State.READY, 0);
    }

    @Override
    public MacAddress getSerial() {
        return new MacAddress(eeprom.serial, 4, 6);
    }

    @Override
    public void write(byte[] fwData) throws IOException {
        // Progress below 100 is reported as UPGRADING with the percentage; 100 switches to
        // RESTARTING and, 10 seconds later, to OFFLINE.
        session.setState(StateHolder.State.UPGRADING, 0);
        session.start(new BlockWriter(new CommandSession.Callback() {
            @Override
            public void onProgress(CommandSession session, int result) {
                if (result == 100) {
                    LockDevice.this.session.setState(StateHolder.State.RESTARTING, 0);
                    // Session.postDelayed cancels any keep-alive before scheduling, so the
                    // keep-alive is stopped while waiting for the restart.
                    LockDevice.this.session.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LockDevice.this.session.setState(StateHolder.State.OFFLINE, 0);
                        }
                    }, 10000);
                } else {
                    LockDevice.this.session.setState(StateHolder.State.UPGRADING, result);
                }
            }
        }, new Firmware(fwData)));
    }

    @Override
    public boolean hasRelayEnabled() {
        // False only for RelayLock and its subclasses; hasTamper and isReady use the same test,
        // and LegacyLock overrides this one to false.
        return !(this instanceof RelayLock);
    }

    @Override
    public List<ReaderDevice.Profile> getCardTypes() {
        return new ArrayList<>();
    }

    @Override
    public int getMaxUsers() {
        return 0;
    }

    @Override
    public void connect() {
        session.setState(StateHolder.State.APPLYING, 0);
        // Only the DateSync completion value of 100 is acted on; its earlier progress values are
        // not reported.
        session.start(new DateSync(new CommandSession.Callback() {
            @Override
            public void onProgress(CommandSession session, int result) {
                if (result == 100) {
                    // getRecords is built here only to test for unsent changes; FragmentSender is
                    // given the Eeprom itself.
                    if (LockDevice.this.eeprom.getRecords() != null) {
                        LockDevice.this.session.start(new FragmentSender(new CommandSession.Callback() {
                            @Override
                            public void onProgress(CommandSession session1, int result1) {
                                StateHolder.State state = StateHolder.State.APPLYING;
                                // Reports the sender's progress as APPLYING and, at 100, ends in
                                // READY.
                                if (result1 == 100) {
                                    LockDevice.this.session.setState(state, result1);
                                    LockDevice.this.session.setState(StateHolder.State.READY, 0);
                                    return;
                                }
                                LockDevice.this.session.setState(state, result1);
                            }
                        }, LockDevice.this.eeprom));
                    } else {
                        // With nothing to send, the DateSync result of 100 is reported as APPLYING
                        // before READY.
                        LockDevice.this.session.setState(StateHolder.State.APPLYING, result);
                        LockDevice.this.session.setState(StateHolder.State.READY, 0);
                    }
                }
            }
        }, GregorianCalendar.getInstance().getTime()));
    }

    @Override
    public void setListener(Device.DeviceListener listener) {
        throw new IllegalStateException("Not supported");
    }

    @Override
    public void disconnect() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void reset() {
        // Detaches the response parser from the connection before the device is taken offline.
        Session session = this.session;
        ((ControllerHandler) session.host).connection.removeListener(session.link);
        // The ModeCommand with OfflineCallback is dispatched only if a keep-alive was running;
        // otherwise cancelKeepAlive drops it.
        session.cancelKeepAlive(new ModeCommand(new OfflineCallback(session), session.attempts));
        // Reports the device offline if the mode command has not done so within 500 ms
        Handler handler = (ControllerHandler) session.host;
        // Message code 4 carries the timer as its object, as Session.postDelayed does for its
        // runnables.
        handler.sendMessageDelayed(handler.obtainMessage(4, new OfflineTimer(session)), 500);
    }

    @Override
    public void cancel() {
        // Cancels any unfinished command and sets READY, which starts a new keep-alive if none is
        // running.
        this.session.stop();
    }

    @Override
    public int getAddress() {
        return type;
    }

    @Override
    public Device.DeviceCapabilities getCapabilities() {
        return this;
    }

    @Override
    public String getName() {
        return deviceInfo.getDeviceName();
    }

    @Override
    public ItemCollection getItemCollection() {
        // Created on first use and cached; getItems does the same for CredentialStore, and both
        // share this device's session and eeprom.
        if (accessStore == null) {
            accessStore = new DeviceScanner(session, eeprom);
        }
        return accessStore;
    }

    @Override
    public DeviceList getItems() {
        if (credentials == null) {
            credentials = new CredentialStore(session, eeprom);
        }
        return credentials;
    }

    @Override
    public ReaderDevice getConfig() {
        return deviceInfo;
    }

    @Override
    public short getStatusCode() {
        return this.startAddress;
    }

    @Override
    public Device.DeviceStatus getStatus() {
        return this;
    }

    @Override
    public short getVersion() {
        return this.endAddress;
    }

    @Override
    public boolean hasSensor() {
        return type == 1;
    }

    @Override
    public boolean isOpen() {
        // True while the settings' Eeprom has unsent changes, the same test connect uses.
        return deviceInfo.eeprom.getRecords() != null;
    }

    @Override
    public boolean isReady() {
        return !(this instanceof RelayLock);
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    @Override
    public Device.DeviceModel getModel() {
        return Device.DeviceModel.IP550;
    }

    @Override
    public boolean supportsFeature(int feature) {
        // Each class accepts exactly one feature code and one option code, and every subclass
        // overrides both.
        return feature == 0xfef6;
    }

    @Override
    public boolean supportsOption(int option) {
        return option == 0xfeef;
    }

    @Override
    public boolean hasBattery() {
        return false;
    }

    @Override
    public boolean hasTamper() {
        return !(this instanceof RelayLock);
    }

    @Override
    public boolean hasRelay() {
        return false;
    }

    @Override
    public boolean hasDisplay() {
        return false;
    }

    @Override
    public boolean hasKeypad() {
        // False for LegacyLock and its subclasses; hasReader uses the same test.
        return !(this instanceof LegacyLock);
    }

    @Override
    public boolean hasReader() {
        return !(this instanceof LegacyLock);
    }

    @Override
    public void setCallback(CounterStep.ValueListener callback) {
        throw new IllegalStateException("Not supported");
    }

    @Override
    public boolean hasLed() {
        return false;
    }

    @Override
    public List<ReaderDevice.CredentialType> getZones() {
        // A fixed two-entry list, not overridden by any subclass.
        return Arrays.asList(DeviceConfigRecord.ZoneRecord.ASK, DeviceConfigRecord.ZoneRecord.FSK);
    }

    @Override
    public List<ReaderDevice.CardFormat> getRelays() {
        throw new IllegalStateException("Not supported");
    }

    @Override
    public boolean hasBuzzer() {
        return false;
    }

    @Override
    public boolean hasExtendedMemory() {
        return false;
    }

    @Override
    public boolean isOnline() {
        return false;
    }

    @Override
    public boolean isAccessListAllowed() {
        return true;
    }

    @Override
    public boolean hasDemandSupport() {
        return true;
    }

    @Override
    public boolean supportsTimes() {
        return true;
    }

    public static class SimpleLock extends LockDevice {
        public SimpleLock(StateHolder handler, Eeprom eeprom, String demoName) {
            // Type 1, so its session uses attempts 1.
            super(handler, eeprom, demoName, 1);
        }

        @Override
        public DeviceModel getModel() {
            return DeviceModel.IP560;
        }

        @Override
        public boolean supportsFeature(int feature) {
            return feature == 0x4e;
        }

        @Override
        public boolean supportsOption(int option) {
            return option == 0xfeec;
        }
    }

    public static class RelayLock extends LockDevice {
        public RelayLock(StateHolder handler, Eeprom eeprom, String demoName, int type) {
            super(handler, eeprom, demoName, type);
        }

        @Override
        public DeviceModel getModel() {
            return DeviceModel.IP510;
        }

        @Override
        public boolean supportsFeature(int feature) {
            return feature == 0x4f;
        }

        @Override
        public boolean supportsOption(int option) {
            return option == 0xfeed;
        }

        /**
         * Sends a ModeCommand whose argument is 4 for type 1 and 1 otherwise, the reverse of the
         * attempts choice in the constructor. Every progress callback schedules another OFFLINE
         * two seconds later.
         */
        @Override
        public void disconnect() {
            session.setState(StateHolder.State.RESTARTING, 0);
            session.start(new ModeCommand(new CommandSession.Callback() {
                @Override
                public void onProgress(CommandSession session, int result) {
                    RelayLock.this.session.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            RelayLock.this.session.setState(StateHolder.State.OFFLINE, 0);
                        }
                    }, 2000);
                }
            }, type == 1 ? 4 : 1));
        }
    }

    public static class LegacyLock extends LockDevice {
        public LegacyLock(StateHolder handler, Eeprom eeprom) {
            // Always type 1, with an empty demo name.
            super(handler, eeprom, "", 1);
        }

        @Override
        public boolean hasRelayEnabled() {
            return false;
        }

        @Override
        public boolean isReady() {
            return false;
        }

        @Override
        public DeviceModel getModel() {
            return DeviceModel.IP570;
        }

        @Override
        public List<ReaderDevice.CardFormat> getRelays() {
            throw new IllegalStateException("Not Supported");
        }

        @Override
        public boolean supportsFeature(int feature) {
            return feature == 0xa1;
        }

        @Override
        public boolean supportsOption(int option) {
            return option == 0xfeec;
        }
    }

    /**
     * Registered on the packet channel by Session; as an inner class, it resolves credentials
     * through this device's getItems.
     */
    public class ResponseParser extends PacketChannel.NoOpListener {
        private ResponseParser() {
        }

        @Override
        public Transport.Fault onBytes(byte[] data) {
            Calendar calendar = Protocol.calendar;
            // Only frames starting with 0xB2 carry TLV entries
            if (data.length > 0 && data[0] == -78) {
                for (Message2 message : Protocol.parseTlvs(data)) {
                    int i = message.code;
                    // Only codes 1 and 2 with non-null text are handled; every other entry in the
                    // frame is skipped.
                    if ((i != 2 && i != 1) || message.text == null) {
                        continue;
                    }
                    // getItems creates the CredentialStore on first use, so an incoming frame can
                    // trigger that creation.
                    DeviceConfig existing = getItems().findByName(message.text);
                    if (existing == null) {
                        Session session = LockDevice.this.session;
                        IdentifierType identifierType;
                        // Unknown identifiers are reported as errors, with code 2 as USER_CODE and
                        // code 1 as CARD_ID.
                        if (message.code == 2) {
                            identifierType = IdentifierType.USER_CODE;
                        } else {
                            identifierType = IdentifierType.CARD_ID;
                        }
                        ((ControllerHandler) session.host).postError(identifierType, message.text);
                        // Moves to the next entry; a known record instead goes to the handler with
                        // message code 6.
                        continue;
                    }
                    ((ControllerHandler) LockDevice.this.session.host).obtainMessage(6, -1, -1, existing).sendToTarget();
                }
            }
            // No fault is returned for any input, including frames that were ignored.
            return null;
        }
    }
}
