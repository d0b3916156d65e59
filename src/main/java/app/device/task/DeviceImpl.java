package app.device.task;

import android.os.Handler;
import android.os.Looper;

import app.access.api.Device;
import app.access.api.DeviceController;
import app.access.api.DeviceList;
import app.access.api.ItemCollection;
import app.access.api.ReaderDevice;
import app.access.api.ReaderDevice.CardFormat;
import app.access.api.ReaderDevice.CredentialType;
import app.access.api.StateHolder;
import app.access.api.StateHolder.State;
import app.device.ack.CounterStep;
import app.device.led.DataSender;
import app.device.led.ExtendedConfig;
import app.device.led.TransferSession;
import app.packet.CommandSession;
import app.protocol.Firmware;
import app.protocol.License;
import app.protocol.MacAddress;
import app.protocol.ProfileHeader;
import app.protocol.CapabilitySet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Also acts as its own capabilities and status objects, which return this.
 */
public class DeviceImpl implements Device, Device.DeviceCapabilities, Device.DeviceStatus, DeviceOperations {

    public final ExtendedConfig config;
    public final DeviceSession machine;
    public final CommandSet commands;

    public DeviceImpl(StateHolder controller, String friendlyName, ExtendedConfig config) {
        this.machine = new DeviceSession(controller, config);
        this.config = config;
        // The name is stored in the config, and getName reads it back from there.
        config.configName = friendlyName;
        this.commands = new CommandSet(this.machine, config);
        ((DeviceController.ControllerHandler) controller).obtainMessage(10, -1, -1, this).sendToTarget();
        this.machine.setState(State.READY, 0);
    }

    @Override
    public boolean hasDisplay() {
        return false;
    }

    @Override
    public boolean hasKeypad() {
        return false;
    }

    @Override
    public String getName() {
        return this.config.configName;
    }

    @Override
    public DeviceModel getModel() {
        return DeviceModel.DSP;
    }

    @Override
    public MacAddress getMacAddress() {
        return this.config.device;
    }

    @Override
    public void upgrade(byte[] data) throws IOException {
        ProfileHeader.FileKind kind = ProfileHeader.FileKind.COMPANY_PROFILE;
        // Detection order matters: firmware first, then a license of type 2, then a company
        // profile. The first match wins.
        if (Firmware.parse(data) != null) {
            this.machine.setState(State.UPGRADING, 0);
            this.machine.startTask(new DataSender(new CommandSession.Callback() {
                @Override
                public void onProgress(CommandSession session, int progress) {
                    if (progress == 100) {
                        DeviceImpl.this.machine.setState(State.RESTARTING, 0);
                        DeviceSession deviceSession = DeviceImpl.this.machine;
                        Runnable goOffline = new Runnable() {
                            @Override // java.lang.Runnable
                            public void run() {
                                DeviceImpl.this.machine.setState(State.OFFLINE, 0);
                            }
                        };
                        // Once the firmware transfer reaches 100, the session is released. OFFLINE
                        // is posted as message 4 on the controller handler 3000 ms later.
                        deviceSession.cancelReadyTask();
                        // the device restarts after a firmware upgrade; report it offline after a delay
                        Handler handler = (DeviceController.ControllerHandler) deviceSession.controller;
                        handler.sendMessageDelayed(handler.obtainMessage(4, goOffline), 3000);
                        return;
                    }
                    DeviceImpl.this.machine.setState(State.UPGRADING, progress);
                }
            }, new Firmware(data)) {
                @Override // app.packet.CommandSession
                public void cancel() {
                    this.cancelled = true;
                    DeviceImpl.this.machine.disconnect();
                }
            });
        } else if (License.parseType(data) == 2) {
            this.machine.setState(State.UPGRADING, 0);
            this.machine.startTask(new ChunkedTransferTask(new TransferCallback(this) {
                @Override
                public void onProgress(CommandSession session, int progress) {
                    // Reaching 100 returns to READY with progress 0. Anything lower stays in
                    // UPGRADING with that progress.
                    DeviceImpl.this.machine.setState(progress == 100 ? State.READY : State.UPGRADING, progress == 100 ? 0 : progress);
                }
            }, new License(data)));
        } else {
            ProfileHeader.FileKind unknownKind = ProfileHeader.FileKind.UNKNOWN;
            // a company profile has at least 17 bytes and starts with 0x9C
            if ((data.length >= 17 && data[0] == -100 ? kind : unknownKind) != kind) {
                throw new IOException("Unknown file");
            }
            this.machine.setState(State.UPGRADING, 0);
            this.machine.startTask(new TransferSession(new TransferSession.ProgressListener() {
                @Override
                public void onProgress(CommandSession session, int progress) {
                    DeviceImpl.this.machine.setState(progress == 100 ? State.READY : State.UPGRADING, progress == 100 ? 0 : progress);
                }

                @Override
                public void onMode(CommandSession session, int progress) {
                    DeviceImpl.this.config.mode = progress;
                }
            }, new ProfileHeader(data)));
        }
    }

    @Override
    public void disconnect() {
        this.machine.disconnect();
    }

    @Override
    public DeviceStatus getStatus() {
        return this;
    }

    @Override
    public boolean isConnected() {
        return this.config.isConnected();
    }

    @Override
    public int getProtocolVersion() {
        return 2;
    }

    @Override
    public short getPrimaryTimeout() {
        return this.config.primaryTimeout;
    }

    @Override
    public short getSecondaryTimeout() {
        return this.config.secondaryTimeout;
    }

    @Override
    public void reboot() {
        throw new UnsupportedOperationException();
    }

    @Override
    public DeviceCapabilities getCapabilities() {
        return this;
    }

    @Override
    public boolean supportsFeature(int feature) {
        // Exactly one feature code is reported as supported.
        return feature == 65268;
    }

    @Override
    public boolean isPermitted(int permission) {
        return permission == 65262;
    }

    @Override
    public boolean supportsClock() {
        return false;
    }

    @Override
    public boolean supportsWiegand() {
        return true;
    }

    @Override
    public boolean supportsFastMode() {
        return this.config.capabilities.fastMode;
    }

    @Override
    public boolean supportsRelay() {
        return this.config.capabilities.relaySupport;
    }

    @Override
    public boolean supportsProfiles() {
        return true;
    }

    @Override
    public boolean supportsUpgrade() {
        return true;
    }

    @Override
    public boolean supportsLogs() {
        return false;
    }

    @Override
    public boolean requiresPin() {
        return false;
    }

    @Override
    public int getProfileCount() {
        return this.config.timeout;
    }

    @Override
    public List<CredentialType> getCredentialTypes() {
        // customLists switches to lists reported by the config. Otherwise a fixed, non-resizable
        // list is returned.
        return this.config.capabilities.customLists ? this.config.listSupportedProtocols() : Arrays.asList(CredentialType.ASK, CredentialType.FSK, CredentialType.MIFARE, CredentialType.BLUETOOTH, CredentialType.INNER_RANGE);
    }

    @Override
    public List<CardFormat> getCardFormats() {
        return this.config.capabilities.customLists ? this.config.listWiegandFormats() : Arrays.asList(CardFormat.WIEGAND_AUTO, CardFormat.WIEGAND_26, CardFormat.WIEGAND_32, CardFormat.WIEGAND_34, CardFormat.WIEGAND_37, CardFormat.WIEGAND_40, CardFormat.WIEGAND_42, CardFormat.WIEGAND_56, CardFormat.WIEGAND_58, CardFormat.WIEGAND_64, CardFormat.RS_INTERFACE, CardFormat.RS_PRO);
    }

    @Override
    public boolean canUseFastMode() {
        return this.config.capabilities.fastMode;
    }

    @Override
    public boolean hasPendingChanges() {
        return this.config.hasPendingChanges();
    }

    @Override
    public List<ReaderDevice.Profile> getProfiles() {
        // subList throws if the count is negative or larger than the number of Profile values.
        // Copying into an ArrayList lets callers modify the result.
        int maxSlots = this.config.timeout;
        ReaderDevice.Profile[] values = ReaderDevice.Profile.values();
        return new ArrayList<>(Arrays.asList(values).subList(0, maxSlots));
    }

    @Override
    public void readCounter(CounterStep.ValueListener listener) {
        this.machine.startTask(new CounterStep(listener));
    }

    @Override
    public void factoryReset(DeviceListener listener) {
        // Loads a fresh CapabilitySet into the config, then writes the whole config.
        // approveFactoryReset runs on the main thread after the write completes.
        this.config.readFields(new CapabilitySet());
        applyConfig(new Runner(listener), false);
    }

    /**
     * At 100 the state is APPLYING with progress 100. It moves to READY only when persist is true,
     * so a factory reset stays in APPLYING. commit runs after every completed write.
     */
    public final void applyConfig(final Runnable finalizer, final boolean persist) {
        final State sendingApply = State.APPLYING;
        this.machine.setState(sendingApply, 0);
        this.machine.startTask(new UpgradeFrames(new CommandSession.Callback() {
            @Override
            public void onProgress(CommandSession session, int progress) {
                if (progress == 100) {
                    DeviceImpl.this.machine.setState(sendingApply, progress);
                    if (persist) {
                        DeviceImpl.this.machine.setState(State.READY, 0);
                    }
                    DeviceImpl.this.config.commit();
                    if (finalizer != null) {
                        // The finalizer runs on the main looper 100 ms after completion, never on
                        // the calling thread.
                        new Handler(Looper.getMainLooper()).postDelayed(finalizer, 100);
                        return;
                    }
                    return;
                }
                DeviceImpl.this.machine.setState(sendingApply, progress);
            }
        }, this.config));
    }

    @Override
    public void apply() {
        applyConfig(null, true);
    }

    @Override
    public void cancel() {
        // Only an unfinished task is cancelled. currentTask is always cleared, and the state
        // returns to READY even when there was no task.
        DeviceSession machine = this.machine;
        CommandSession task = machine.activeTask;
        if (task != null) {
            if (!task.isDone()) {
                machine.activeTask.cancel();
            }
            machine.activeTask = null;
        }
        machine.setState(State.READY, 0);
    }

    @Override
    public DeviceList getDeviceList() {
        return this.commands;
    }

    @Override
    public ItemCollection getItemCollection() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ReaderDevice getReader() {
        return this.config;
    }

    // Device's names of the members above.

    @Override
    public MacAddress getSerial() {
        return getMacAddress();
    }

    @Override
    public void write(byte[] data) throws IOException {
        upgrade(data);
    }

    @Override
    public boolean isOpen() {
        return isConnected();
    }

    @Override
    public short getStatusCode() {
        return getPrimaryTimeout();
    }

    @Override
    public short getVersion() {
        return getSecondaryTimeout();
    }

    @Override
    public void reset() {
        // Drops the listener and goes OFFLINE.
        this.machine.disconnect();
    }

    @Override
    public int getAddress() {
        return getProtocolVersion();
    }

    @Override
    public boolean supportsOption(int option) {
        return isPermitted(option);
    }

    @Override
    public List<ReaderDevice.Profile> getCardTypes() {
        return getProfiles();
    }

    @Override
    public List<CredentialType> getZones() {
        return getCredentialTypes();
    }

    @Override
    public List<CardFormat> getRelays() {
        return getCardFormats();
    }

    @Override
    public int getMaxUsers() {
        return getProfileCount();
    }

    @Override
    public void setCallback(CounterStep.ValueListener listener) {
        readCounter(listener);
    }

    @Override
    public void setListener(DeviceListener listener) {
        factoryReset(listener);
    }

    @Override
    public void connect() {
        apply();
    }

    @Override
    public DeviceList getItems() {
        return getDeviceList();
    }

    @Override
    public ReaderDevice getConfig() {
        return getReader();
    }

    // The reader answers below as ReaderDevice (the same ExtendedConfig) does.

    @Override
    public boolean hasReader() {
        return false;
    }

    @Override
    public boolean hasSensor() {
        return false;
    }

    @Override
    public boolean hasTamper() {
        return false;
    }

    @Override
    public boolean hasLed() {
        return false;
    }

    @Override
    public boolean hasBuzzer() {
        return this.config.capabilities.buzzer;
    }

    @Override
    public boolean hasBattery() {
        return this.config.mode == 0;
    }

    @Override
    public boolean hasExtendedMemory() {
        return this.config.capabilities.extendedMemory;
    }

    @Override
    public boolean isLocked() {
        return this.config.capabilities.locked;
    }

    @Override
    public boolean isOnline() {
        return false;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public boolean hasDemandSupport() {
        return true;
    }

    @Override
    public boolean isConfigured() {
        return true;
    }

    @Override
    public boolean isOSDP() {
        return this.config.capabilities.extendedFeatures;
    }

    @Override
    public boolean supportsMifareClonedCards() {
        return this.config.capabilities.mifare;
    }

    @Override
    public boolean supportsInverseWiegand() {
        return this.config.capabilities.relaySupport;
    }

    /** License upload listener; the task stores the reader's new version in the owner's config. */
    public abstract static class TransferCallback implements ChunkedTransferTask.ChunkedTransferListener {
        public final DeviceImpl owner;

        public TransferCallback(DeviceImpl owner) {
            this.owner = owner;
        }
    }
}
