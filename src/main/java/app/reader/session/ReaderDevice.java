/*
 * Drives one reader by turning access-API calls into CommandSession tasks that ReaderStateManager
 * queues on the controller's handler, and reports progress as READY, APPLYING, UPGRADING,
 * RESTARTING or OFFLINE states. A configuration write goes through applyConfig, which builds a
 * ConfigWriter from the shared ReaderSettings and wraps it in a ProgressListener that commits
 * those settings once the write reaches 100. The write method picks a firmware DataSender or a
 * profile TransferSession for an upload. Scheduling any task cancels the one the manager still
 * holds, so uploads, writes, confirmation and counter steps replace one another. Most capability
 * and status queries read config.capabilities, and the nested subclasses change the model, the
 * accepted feature id and, for one, the capability set.
 */
package app.reader.session;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import app.access.api.Device;
import app.access.api.DeviceConfig;
import app.access.api.DeviceConfigRecord;
import app.access.api.DeviceConfigRecord.CardRecord;
import app.access.api.DeviceConfigRecord.RelayRecord;
import app.access.api.DeviceConfigRecord.ZoneRecord;
import app.access.api.DeviceController;
import app.access.api.DeviceList;
import app.access.api.ItemCollection;
import app.access.api.ReaderDevice.CardFormat;
import app.access.api.ReaderDevice.CredentialType;
import app.access.api.StateHolder;
import app.device.ack.ConfirmStep;
import app.device.ack.CounterStep;
import app.device.led.DataSender;
import app.device.led.ReaderSettings;
import app.device.led.TransferSession;
import app.device.task.Runner;
import app.device.task.UpgradeFrames;
import app.packet.CommandSession;
import app.packet.PacketChannel;
import app.packet.Packets;
import app.protocol.Firmware;
import app.protocol.MacAddress;
import app.protocol.ProfileHeader;
import app.protocol.CapabilitySet;
import app.protocol.reader.ReaderCapabilities;
import app.reader.profile.ReaderProfile.EcxProfile;
import app.util.Bcd;

import org.bluetooth.Transport;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * Device session: controls a single reader.
 */
public class ReaderDevice implements Device,
        Device.DeviceCapabilities, Device.DeviceStatus {

    /**
     * Shared settings: write stores the reported mode here, setListener fills fields into it,
     * ProgressListener commits it after a write, and most capability queries read its capabilities
     * flags.
     */
    public final ReaderSettings config;
    /**
     * Every state change goes through its setState, which also arms a 5000 ms idle timeout the
     * first time READY is posted while no timeout is pending.
     */
    public final ReaderStateManager stateManager;

    public ReaderDevice(@NonNull StateHolder callback,
                        @NonNull String configName,
                        @NonNull ReaderSettings config) {
        // Created before the manager because the manager's constructor registers it as a listener
        // on the controller's connection, so reader replies reach it from then on.
        CardIdHandler cardIdHandler = new CardIdHandler();
        this.stateManager = new ReaderStateManager(callback, cardIdHandler);
        this.config = config;
        // Overwrites the settings' name, so getName returns the name passed here.
        this.config.configName = configName;
        ((DeviceController.ControllerHandler) callback).obtainMessage(10, -1, -1, this).sendToTarget();
        // Since no timeout is pending yet, posting READY here also arms the manager's idle
        // timeout.
        stateManager.setState(StateHolder.State.READY, 0);
    }

    @NonNull
    @Override
    public MacAddress getSerial() {
        return config.device;
    }

    /**
     * Uploads the payload to the reader: as a firmware image if it parses as one,
     * otherwise as a company profile.
     *
     * @throws IOException if data is neither a firmware image nor a company profile
     */
    @WorkerThread
    @Override
    public void write(@NonNull byte[] data) throws IOException {
        // Firmware.parse returning non-null selects the upgrade path; any other payload must pass
        // the company-profile check below.
        if (Firmware.parse(data) != null) {
            stateManager.setState(StateHolder.State.UPGRADING, 0);
            stateManager.scheduleTask(new DataSender(new CommandSession.Callback() {
                @Override
                public void onProgress(CommandSession worker, int percent) {
                    // At 100 the reader restarts: RESTARTING is posted, the idle timeout is
                    // cancelled so it cannot post READY during the restart, and OFFLINE follows
                    // 3000 ms later via message 4.
                    if (percent == 100) {
                        stateManager.setState(StateHolder.State.RESTARTING, 0);
                        final Runnable offlineTask = new Runnable() {
                            @Override
                            public void run() {
                                stateManager.setState(StateHolder.State.OFFLINE, 0);
                            }
                        };
                        // cancelTask ignores its argument and only cancels and clears the pending
                        // idle timeout; it leaves currentTask alone.
                        stateManager.cancelTask(null);
                        Handler handler = (DeviceController.ControllerHandler) stateManager.reader;
                        handler.sendMessageDelayed(handler.obtainMessage(4, offlineTask), 3000);
                    } else {
                        stateManager.setState(StateHolder.State.UPGRADING, percent);
                    }
                }
            }, new Firmware(data)) {
                @Override
                public void cancel() {
                    // Cancelling an upgrade also shuts the session down: CardIdHandler is removed
                    // from the connection, the idle timeout is cancelled and OFFLINE is posted.
                    cancelled = true;
                    // Destroy current device session
                    stateManager.shutdown();
                }
            });
        } else {
            // Company profile: at least 17 bytes starting with 0x9C
            ProfileHeader.FileKind kind = data.length >= 17 && data[0] == -100
                    ? ProfileHeader.FileKind.COMPANY_PROFILE : ProfileHeader.FileKind.UNKNOWN;
            // Byte -100 is 0x9C; for example, a 16-byte array starting with 0x9C is still UNKNOWN,
            // so this throws before any state change.
            if (kind != ProfileHeader.FileKind.COMPANY_PROFILE) {
                throw new IOException("Unknown file");
            }
            stateManager.setState(StateHolder.State.UPGRADING, 0);
            stateManager.scheduleTask(new TransferSession(
                    new TransferSession.ProgressListener() {
                        @Override
                        public void onProgress(CommandSession session, int percent) {
                            // Completion maps to READY 0, which can arm the idle timeout; any
                            // other percentage is posted as UPGRADING with that value.
                            stateManager.setState(percent == 100 ? StateHolder.State.READY : StateHolder.State.UPGRADING,
                                    percent == 100 ? 0 : percent);
                        }

                        @Override
                        public void onMode(CommandSession session, int mode) {
                            // The mode the transfer reports is kept in the settings; hasBattery
                            // depends on it being 0.
                            config.mode = mode;
                        }
                    }, new ProfileHeader(data)
            ));
        }
    }

    /**
     * Posts APPLYING 0, then schedules a writer for the current settings, cancelling any running
     * task; checkBattery only decides whether READY follows at 100.
     */
    public final void applyConfig(@Nullable final Runnable postAction, final boolean checkBattery) {
        stateManager.setState(StateHolder.State.APPLYING, 0);
        stateManager.scheduleTask(createTask(new ProgressListener(this, checkBattery, postAction), config));
    }

    @Override
    public boolean hasExtendedMemory() {
        return config.capabilities.extendedMemory;
    }

    @WorkerThread
    @NonNull
    @Override
    public List<app.access.api.ReaderDevice.Profile> getCardTypes() {
        // A new empty list on each call.
        return new ArrayList<>();
    }

    /**
     * Connection listener for unsolicited replies: only ack packets are handled, and onBytes
     * returns null for every input.
     */
    public class CardIdHandler extends PacketChannel.NoOpListener {

        @Nullable
        @Override
        public Transport.Fault onBytes(@NonNull byte[] answer) {
            // Non-ack packets and ack values other than 0 and 2 fall through without any effect.
            if (Packets.isAck(answer)) {
                switch (Packets.getAckValue(answer)) {
                    case 0:
                        stateManager.setState(StateHolder.State.READY, 0);
                        break;
                    case 2:
                        // The previous number is 5 little-endian BCD bytes from offset 2 and needs
                        // 7 bytes; the new one starts at offset 7 and needs 12. An 8-byte reply
                        // gives a previous number and an empty new one.
                        String prevNumber = answer.length >= 7 ? Bcd.toStringLE(answer, 2, 5) : "";
                        String newNumber = answer.length >= 12 ? Bcd.toStringLE(answer, 7, 5) : "";
                        // Report card id
                        DeviceConfig.IdentifierType errorCode = DeviceConfig.IdentifierType.CARD_ID;
                        // Equal numbers, including two empty strings, are reported once; otherwise
                        // the new number comes first, as in "1234 [5678]".
                        if (TextUtils.equals(prevNumber, newNumber)) {
                            ((DeviceController.ControllerHandler) stateManager.reader).postError(errorCode, prevNumber);
                        } else {
                            ((DeviceController.ControllerHandler) stateManager.reader).postError(errorCode,
                                    newNumber + " [" + prevNumber + "]");
                        }
                        break;
                }
            }
            return null;
        }
    }

    @Override
    public boolean hasBuzzer() {
        return config.capabilities.buzzer;
    }

    @NonNull
    public CommandSession createTask(final CommandSession.Callback callback, final ReaderSettings config) {
        return new ConfigWriter(callback, config);
    }

    @WorkerThread
    @Override
    public void setListener(final Device.DeviceListener listener) {
        // On this branch only ConfirmStep is scheduled; it hands the reader's confirmation to the listener.
        if (config.capabilities.extendedEcp) {
            // Extended capabilities found
            stateManager.scheduleTask(new ConfirmStep(new app.device.reader.session.ReaderSession.ResetListener(listener) {
                // ConfirmStep's progress is ignored here; the reader's confirmation reaches the
                // listener through ResetListener.
                @Override
                public void onProgress(CommandSession worker, int percent) {
                    // No operation
                }
            }));
        } else {
            // Extended capabilities not supported, set immediately
            config.readFields(createCapabilities());
            // Passes checkBattery false, so at 100 the state stays APPLYING; the settings are then
            // committed and the Runner runs on the main looper 100 ms later.
            applyConfig(new Runner(listener), false);
        }
    }

    @NonNull
    public ReaderCapabilities createCapabilities() {
        // The fixed credential set used by setListener when the reader lacks extended
        // capabilities; subclasses may replace it.
        HashSet<CredentialType> zones = new HashSet<>(Arrays.asList(
                ZoneRecord.BLUETOOTH,
                ZoneRecord.ASK,
                ZoneRecord.FSK));
        return new CapabilitySet(zones, null, 2);
    }

    @Nullable
    public List<CardFormat> filterWiegandFormats(@Nullable List<CardFormat> relays) {
        // With customLists the settings' own list replaces the argument; otherwise the argument is
        // returned unchanged, null included.
        return config.capabilities.customLists ? config.listWiegandFormats() : relays;
    }

    @Nullable
    public List<CredentialType> filterCardTypes(@Nullable List<CredentialType> zones) {
        return config.capabilities.customLists ? config.listSupportedProtocols() : zones;
    }

    @WorkerThread
    @NonNull
    @Override
    public String getName() {
        return config.configName;
    }

    @Override
    public void connect() {
        applyConfig(null, true);
    }

    @NonNull
    @Override
    public DeviceList getItems() {
        throw new UnsupportedOperationException("Unsupported operation");
    }

    @Override
    public void cancel() {
        // Reads the manager's task directly, cancels it if it is still running and clears it, so a
        // later scheduleTask has nothing to cancel.
        CommandSession current = stateManager.currentTask;
        if (current != null) {
            if (!current.isDone()) {
                stateManager.currentTask.cancel();
            }
            stateManager.currentTask = null;
        }
        // READY arms a new idle timeout only if none is pending, because this method leaves
        // timeoutTask in place.
        stateManager.setState(StateHolder.State.READY, 0);
    }

    @Override
    public boolean isOpen() {
        return config.isConnected();
    }

    @Override
    public short getStatusCode() {
        return config.primaryTimeout;
    }

    @MainThread
    @Override
    public void disconnect() {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<CardFormat> getRelays() {
        return filterWiegandFormats(Arrays.asList(
                RelayRecord.WIEGAND_AUTO,
                RelayRecord.WIEGAND_26,
                RelayRecord.WIEGAND_37,
                RelayRecord.WIEGAND_42,
                RelayRecord.WIEGAND_64,
                RelayRecord.RS_INTERFACE,
                RelayRecord.RS_PRO,
                RelayRecord.TOUCH_MEMORY_26,
                RelayRecord.TOUCH_MEMORY_40));
    }

    @Override
    public int getAddress() {
        // TextUtils.isEmpty treats null as empty, so a missing or empty key gives 2 and any other
        // key gives 3.
        return TextUtils.isEmpty(config.getKey()) ? 2 : 3;
    }

    @Override
    public boolean isLocked() {
        return config.capabilities.locked;
    }

    @Override
    public ItemCollection getItemCollection() {
        throw new UnsupportedOperationException("Unsupported operation");
    }

    @Override
    public List<CredentialType> getZones() {
        return filterCardTypes(Arrays.asList(
                ZoneRecord.ASK,
                ZoneRecord.FSK,
                ZoneRecord.BLUETOOTH,
                ZoneRecord.INNER_RANGE));
    }

    /**
     * Scheduling the counter step cancels whatever task is running, a config write included.
     */
    @Override
    public void setCallback(@Nullable CounterStep.ValueListener listener) {
        // start listener
        stateManager.scheduleTask(new CounterStep(listener));
    }

    @Override
    public app.access.api.ReaderDevice getConfig() {
        return config;
    }

    @Override
    public short getVersion() {
        return config.secondaryTimeout;
    }

    @Override
    public void reset() {
        // shutdown removes CardIdHandler from the connection, cancels only the idle timeout and
        // posts OFFLINE.
        stateManager.shutdown();
    }

    @WorkerThread
    @Override
    public DeviceCapabilities getCapabilities() {
        // This class implements both interfaces, so this getter and getStatus return the device
        // itself.
        return this;
    }

    @WorkerThread
    @Override
    public DeviceStatus getStatus() {
        return this;
    }

    @Override
    public boolean hasLed() {
        return false;
    }

    @Override
    public boolean hasBattery() {
        // True only while mode is 0; a profile transfer can change the mode through onMode.
        return config.mode == 0;
    }

    @Override
    public boolean isOnline() {
        // True only for a subclass instance that also implements EcxProfile; this class itself
        // gives false.
        return this instanceof EcxProfile;
    }

    @Override
    public DeviceModel getModel() {
        return DeviceModel.UPM;
    }

    @Override
    public int getMaxUsers() {
        return 0;
    }

    @Override
    public boolean hasTamper() {
        return false;
    }

    @Override
    public boolean hasReader() {
        return false;
    }

    @Override
    public boolean supportsFeature(int id) {
        // Accepts only 610; the UPR and V2 subclasses accept only 616 and 632.
        return id == 610;
    }

    @Override
    public boolean hasKeypad() {
        return true;
    }

    @Override
    public boolean hasDisplay() {
        return false;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public boolean hasSensor() {
        return false;
    }

    @Override
    public boolean supportsOption(int option) {
        return false;
    }

    @Override
    public boolean isOSDP() {
        return config.capabilities.extendedFeatures;
    }

    /** Only an ExtendedConfig holds the MIFARE slot table whose flag this switch sets. */
    @Override
    public boolean supportsMifareClonedCards() {
        // Both conditions must hold: the settings must be an ExtendedConfig and the mifare flag
        // must be set.
        return config instanceof app.device.led.ExtendedConfig && config.capabilities.mifare;
    }

    /** The config's enabled flag, which the reader keeps where it reports it (property 30). */
    @Override
    public boolean supportsInverseWiegand() {
        return config.capabilities.relaySupport;
    }

    @Override
    public boolean isConfigured() {
        // Depends only on the settings' runtime type, not on any value read from the reader.
        return config instanceof app.device.led.ExtendedConfig;
    }

    /**
     * Follows a config write: progress below 100 is posted as APPLYING. At 100 the state is
     * APPLYING 100 and, when the flag is set, READY (a factory reset passes false and stays in
     * APPLYING, as in DeviceImpl.applyConfig); the written values become the committed ones and
     * the post action runs on the main looper 100 ms later.
     */
    public static class ProgressListener implements CommandSession.Callback {
        public final ReaderDevice device;
        public final boolean checkBattery;
        /**
         * May be null, as it is when connect calls applyConfig.
         */
        public final Runnable postAction;

        public ProgressListener(ReaderDevice device, boolean checkBattery, Runnable postAction) {
            this.device = device;
            this.checkBattery = checkBattery;
            this.postAction = postAction;
        }

        @Override
        public void onProgress(CommandSession session, int progress) {
            // Posted for every step, so at 100 APPLYING 100 goes out before READY.
            device.stateManager.setState(StateHolder.State.APPLYING, progress);
            if (progress == 100) {
                // When false, as on the setListener path, no READY is posted and the state is left
                // at APPLYING 100.
                if (checkBattery) {
                    device.stateManager.setState(StateHolder.State.READY, 0);
                }
                // Commits the written values whether or not READY was posted, and before the post
                // action is queued.
                device.config.commit();
                if (postAction != null) {
                    // The main looper is used, so the action runs on the main thread 100 ms later,
                    // whichever thread reports progress.
                    new Handler(Looper.getMainLooper()).postDelayed(postAction, 100);
                }
            }
        }
    }

    /**
     * Writes a plain ReaderSettings, the counterpart of UpgradeFrames and of ConfigReader: the
     * frames are built once, at construction, and each accepted reply moves on to the next.
     */
    public static class ConfigWriter extends UpgradeFrames {
        /**
         * Frames are fixed at construction in this order: mode (3), protocols (7), facility code
         * (6), the values under 8 to 11, then feature frames. Settings changed after scheduling
         * are therefore not sent.
         */
        public ConfigWriter(CommandSession.Callback callback, ReaderSettings config) {
            super(callback);
            frames.addAll(Arrays.asList(
                    Packets.buildPair7((byte) 3, config.getMode()),
                    Packets.buildPair7((byte) 7, config.getProtocols()),
                    Packets.buildDataCommand((byte) 6, config.getFacilityCode())
            ));
            frames.addAll(valueFrames(config));
            addFeatureFrames(config);
        }

        /** The values ConfigReader and ConfigQuery read under 8 to 11. */
        public static List<byte[]> valueFrames(ReaderSettings config) {
            // Each frame carries element 1 of its array, so every array must have at least two
            // elements or this throws.
            return Arrays.asList(
                    Packets.buildDataCommand((byte) 8, config.keyData[1]),
                    Packets.buildDataCommand((byte) 9, config.pinCode[1]),
                    Packets.buildDataCommand((byte) 10, config.serialNumber[1]),
                    Packets.buildDataCommand((byte) 11, config.accessConfig[1]));
        }
    }

    @SuppressWarnings("unused")
    public static class ReaderUprDevice extends ReaderDevice {

        public ReaderUprDevice(@NonNull StateHolder callback, @NonNull String configName, @NonNull ReaderSettings config) {
            super(callback, configName, config);
        }

        @Override
        public ReaderCapabilities createCapabilities() {
            // An empty capability set replaces the fixed credential set used by the base class.
            return new CapabilitySet();
        }

        @Override
        public DeviceModel getModel() {
            return DeviceModel.UPR;
        }

        @Override
        public List<CardFormat> getRelays() {
            return filterWiegandFormats(Arrays.asList(
                    RelayRecord.WIEGAND_AUTO,
                    RelayRecord.WIEGAND_26,
                    RelayRecord.WIEGAND_37,
                    RelayRecord.WIEGAND_42,
                    RelayRecord.WIEGAND_64,
                    RelayRecord.RS_INTERFACE,
                    RelayRecord.RS_PRO,
                    RelayRecord.TOUCH_MEMORY_26,
                    RelayRecord.TOUCH_MEMORY_40));
        }

        @Override
        public List<CredentialType> getZones() {
            return filterCardTypes(Arrays.asList(
                    ZoneRecord.ASK,
                    ZoneRecord.FSK,
                    ZoneRecord.BLUETOOTH,
                    ZoneRecord.INNER_RANGE));
        }

        @Override
        public boolean supportsFeature(int id) {
            // Replaces the base id 610, so this model accepts only 616.
            return id == 616;
        }
    }

    @SuppressWarnings("unused")
    public static class ReaderV2Device extends ReaderDevice {

        public ReaderV2Device(@NonNull StateHolder callback, @NonNull String configName, @NonNull ReaderSettings config) {
            super(callback, configName, config);
        }

        @Override
        public boolean supportsFeature(int id) {
            // Replaces the base id 610, so this model accepts only 632.
            return id == 632;
        }

        @Override
        public DeviceModel getModel() {
            return DeviceModel.UPM_V2;
        }
    }
}
