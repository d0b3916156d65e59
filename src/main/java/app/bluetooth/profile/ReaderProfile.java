/*
 * Describes Bluetooth reader models: a base profile plus nested subclasses, each giving its
 * candidate output formats, credential types, model tag and the feature ids it accepts. Every
 * profile is built around an ExtendedConfig handed to the superclass, and getHasDisplay and
 * getMaxUsers read their values by casting this.config back to that type. getCardTypes takes its
 * length from getMaxUsers. createTask builds an UpgradeFrames task and then appends the frames
 * from ConfigWriter. Subclasses override only the model-specific answers and inherit getCardTypes,
 * getHasDisplay, createTask, getMaxUsers and hasLed unchanged.
 */
package app.bluetooth.profile;

import app.access.api.Device.DeviceModel;
import app.access.api.ReaderDevice.CardFormat;
import app.access.api.ReaderDevice.CredentialType;
import app.access.api.ReaderDevice.Profile;
import app.access.api.StateHolder;
import app.device.led.ExtendedConfig;
import app.device.led.ReaderSettings;
import app.device.task.UpgradeFrames;
import app.packet.CommandSession;
import app.protocol.CapabilitySet;
import app.protocol.MacAddress;
import app.protocol.reader.ReaderCapabilities;
import app.reader.session.ReaderDevice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * Base profile; it alone returns a non-empty capability set, and it accepts feature 612. Every
 * nested subclass extends it directly and inherits its config-driven methods.
 */
public class ReaderProfile extends ReaderDevice {
    /**
     * Passes all three arguments straight to ReaderDevice; the casts in getHasDisplay and
     * getMaxUsers throw ClassCastException if this.config holds anything other than an
     * ExtendedConfig.
     */
    public ReaderProfile(StateHolder stateHolder, String str, ExtendedConfig extendedConfig) {
        super(stateHolder, str, extendedConfig);
    }

    @Override // app.reader.session.ReaderDevice
    public List<Profile> getCardTypes() {
        // Takes the first getMaxUsers() Profile constants in declaration order; for example, with
        // timeout 3 it returns the first three and with 0 an empty list, while a negative value or
        // one above Profile.values().length makes subList throw IndexOutOfBoundsException. The
        // view is copied into a new ArrayList, so the caller gets a list it can modify without
        // touching the fixed-size Arrays.asList backing.
        return new ArrayList(Arrays.asList(Profile.values()).subList(0, getMaxUsers()));
    }

    @Override // app.reader.session.ReaderDevice
    public boolean getHasDisplay() {
        // Answers from the config's hasPendingChanges(), not from any fixed per-model flag, so the
        // result can change whenever the config changes.
        return ((ExtendedConfig) this.config).hasPendingChanges();
    }

    @Override // app.reader.session.ReaderDevice
    public CommandSession createTask(CommandSession.Callback callback, ReaderSettings readerSettings) {
        // The settings must be an ExtendedConfig; any other ReaderSettings throws
        // ClassCastException here. ConfigQuery also reads the values under 8 to 11, so they are
        // written back after the rest.
        UpgradeFrames task = new UpgradeFrames(callback, (ExtendedConfig) readerSettings);
        // The value frames come from the uncast readerSettings and are appended after whatever
        // frames the UpgradeFrames constructor already put in task.frames.
        task.frames.addAll(ConfigWriter.valueFrames(readerSettings));
        return task;
    }

    @Override // app.reader.session.ReaderDevice
    public ReaderCapabilities createCapabilities() {
        List asList = Arrays.asList(CredentialType.MIFARE, CredentialType.BLUETOOTH);
        // Copying into a HashSet drops any duplicates and the list order, so only membership of
        // MIFARE and BLUETOOTH reaches CapabilitySet; the other two arguments are fixed as null
        // and 2.
        HashSet hashSet = new HashSet();
        hashSet.addAll(asList);
        return new CapabilitySet(hashSet, null, 2);
    }

    @Override // app.reader.session.ReaderDevice
    public int getMaxUsers() {
        // Returns the config's timeout field unchanged, and getCardTypes uses it as the length of
        // its list, so the value must lie between 0 and the number of Profile constants.
        return ((ExtendedConfig) this.config).timeout;
    }

    @Override // app.reader.session.ReaderDevice
    public List<CardFormat> getRelays() {
        // Fourteen candidates: ten Wiegand formats, two RS formats and two touch-memory formats;
        // filterWiegandFormats decides what is actually returned.
        return filterWiegandFormats(Arrays.asList(CardFormat.WIEGAND_AUTO, CardFormat.WIEGAND_26, CardFormat.WIEGAND_32, CardFormat.WIEGAND_34, CardFormat.WIEGAND_37, CardFormat.WIEGAND_40, CardFormat.WIEGAND_42, CardFormat.WIEGAND_56, CardFormat.WIEGAND_58, CardFormat.WIEGAND_64, CardFormat.RS_INTERFACE, CardFormat.RS_PRO, CardFormat.TOUCH_MEMORY_26, CardFormat.TOUCH_MEMORY_40));
    }

    @Override // app.reader.session.ReaderDevice
    public List<CredentialType> getZones() {
        // Only BLUETOOTH and MIFARE are offered, in that order, before filterCardTypes is applied.
        return filterCardTypes(Arrays.asList(CredentialType.BLUETOOTH, CredentialType.MIFARE));
    }

    @Override // app.reader.session.ReaderDevice
    public DeviceModel getModel() {
        return DeviceModel.UPP;
    }

    @Override // app.reader.session.ReaderDevice
    public boolean supportsFeature(int i) {
        // True for 612 alone; every other id, including the ids the subclasses accept, gives
        // false.
        return i == 612;
    }

    @Override // app.reader.session.ReaderDevice
    public boolean hasLed() {
        // No subclass overrides this, so every profile in this file reports an LED.
        return true;
    }

    /**
     * Keeps the base credential list but drops the RS and touch-memory formats, returns a
     * no-argument CapabilitySet and accepts only feature 613.
     */
    public static class UpiProfile extends ReaderProfile {
        public UpiProfile(StateHolder stateHolder, String str, ExtendedConfig extendedConfig) {
            super(stateHolder, str, extendedConfig);
        }

        @Override // app.bluetooth.profile.ReaderProfile
        public List<CredentialType> getZones() {
            // Passes the same two candidates, in the same order, as the base getZones.
            return filterCardTypes(Arrays.asList(CredentialType.BLUETOOTH, CredentialType.MIFARE));
        }

        @Override // app.bluetooth.profile.ReaderProfile
        public ReaderCapabilities createCapabilities() {
            return new CapabilitySet();
        }

        @Override // app.bluetooth.profile.ReaderProfile
        public List<CardFormat> getRelays() {
            // Ten Wiegand formats only, without the RS and touch-memory entries the base list
            // carries.
            return filterWiegandFormats(Arrays.asList(CardFormat.WIEGAND_AUTO, CardFormat.WIEGAND_26, CardFormat.WIEGAND_32, CardFormat.WIEGAND_34, CardFormat.WIEGAND_37, CardFormat.WIEGAND_40, CardFormat.WIEGAND_42, CardFormat.WIEGAND_56, CardFormat.WIEGAND_58, CardFormat.WIEGAND_64));
        }

        @Override // app.bluetooth.profile.ReaderProfile
        public DeviceModel getModel() {
            return DeviceModel.UPI;
        }

        @Override // app.bluetooth.profile.ReaderProfile
        public boolean supportsFeature(int i) {
            return i == 613;
        }
    }

    /**
     * Same fourteen output formats as the base, with COTAG added to the credential candidates;
     * accepts only feature 617.
     */
    public static class UxtProfile extends ReaderProfile {
        public UxtProfile(StateHolder stateHolder, String str, ExtendedConfig extendedConfig) {
            super(stateHolder, str, extendedConfig);
        }

        @Override // app.bluetooth.profile.ReaderProfile
        public List<CardFormat> getRelays() {
            return filterWiegandFormats(Arrays.asList(CardFormat.WIEGAND_AUTO, CardFormat.WIEGAND_26, CardFormat.WIEGAND_32, CardFormat.WIEGAND_34, CardFormat.WIEGAND_37, CardFormat.WIEGAND_40, CardFormat.WIEGAND_42, CardFormat.WIEGAND_56, CardFormat.WIEGAND_58, CardFormat.WIEGAND_64, CardFormat.RS_INTERFACE, CardFormat.RS_PRO, CardFormat.TOUCH_MEMORY_26, CardFormat.TOUCH_MEMORY_40));
        }

        @Override // app.bluetooth.profile.ReaderProfile
        public List<CredentialType> getZones() {
            // The base pair plus COTAG as a third candidate.
            return filterCardTypes(Arrays.asList(CredentialType.BLUETOOTH, CredentialType.MIFARE, CredentialType.COTAG));
        }

        @Override // app.bluetooth.profile.ReaderProfile
        public ReaderCapabilities createCapabilities() {
            return new CapabilitySet();
        }

        @Override // app.bluetooth.profile.ReaderProfile
        public DeviceModel getModel() {
            return DeviceModel.UXT;
        }
        @Override // app.bluetooth.profile.ReaderProfile
        public boolean supportsFeature(int i) {
            return i == 617;
        }
    }

    /**
     * Wiegand-only output formats, like UpiProfile, but with a five-entry credential list that
     * adds ASK, FSK and INNER_RANGE; accepts only feature 615.
     */
    public static class UpcProfile extends ReaderProfile {
        public UpcProfile(StateHolder stateHolder, String str, ExtendedConfig extendedConfig) {
            super(stateHolder, str, extendedConfig);
        }

        @Override // app.bluetooth.profile.ReaderProfile
        public List<CardFormat> getRelays() {
            return filterWiegandFormats(Arrays.asList(CardFormat.WIEGAND_AUTO, CardFormat.WIEGAND_26, CardFormat.WIEGAND_32, CardFormat.WIEGAND_34, CardFormat.WIEGAND_37, CardFormat.WIEGAND_40, CardFormat.WIEGAND_42, CardFormat.WIEGAND_56, CardFormat.WIEGAND_58, CardFormat.WIEGAND_64));
        }

        @Override // app.bluetooth.profile.ReaderProfile
        public List<CredentialType> getZones() {
            return filterCardTypes(Arrays.asList(CredentialType.ASK, CredentialType.FSK, CredentialType.MIFARE, CredentialType.BLUETOOTH, CredentialType.INNER_RANGE));
        }

        @Override // app.bluetooth.profile.ReaderProfile
        public ReaderCapabilities createCapabilities() {
            return new CapabilitySet();
        }

        @Override // app.bluetooth.profile.ReaderProfile
        public DeviceModel getModel() {
            return DeviceModel.UPC;
        }

        @Override // app.bluetooth.profile.ReaderProfile
        public boolean supportsFeature(int i) {
            return i == 615;
        }
    }

    /**
     * The only profile whose accepted feature depends on the device rather than being fixed: it
     * reads the device's address bytes to choose between two ids.
     */
    public static class UpxProfile extends ReaderProfile {
        public UpxProfile(StateHolder stateHolder, String str, ExtendedConfig extendedConfig) {
            super(stateHolder, str, extendedConfig);
        }

        @Override // app.bluetooth.profile.ReaderProfile
        public boolean supportsFeature(int feature) {
            // device is read from this.config without the ExtendedConfig cast the other methods
            // use.
            MacAddress macAddress = this.config.device;
            byte[] prefix = {0, 64};
            // Compares the leading bytes (at most two) with the prefix
            boolean matches = true;
            // The loop runs over at most two bytes and fewer when the address is shorter. So an
            // address with one byte is checked against 0 alone, and an empty array skips the loop
            // and leaves matches true.
            for (int i = 0; i < Math.min(2, macAddress.bytes.length); i++) {
                if (macAddress.bytes[i] != prefix[i]) {
                    matches = false;
                    break;
                }
            }
            // For example, bytes {0, 64, ...} accept only 618, while {0, 65, ...} or {1, 64, ...}
            // accept only 608; exactly one id is true for any address.
            if (matches) {
                return feature == 618;
            }
            return feature == 608;
        }

        @Override // app.bluetooth.profile.ReaderProfile
        public List<CardFormat> getRelays() {
            // Twelve candidates: the ten Wiegand formats plus RS_INTERFACE and RS_PRO, without the
            // touch-memory pair.
            return filterWiegandFormats(Arrays.asList(CardFormat.WIEGAND_AUTO, CardFormat.WIEGAND_26, CardFormat.WIEGAND_32, CardFormat.WIEGAND_34, CardFormat.WIEGAND_37, CardFormat.WIEGAND_40, CardFormat.WIEGAND_42, CardFormat.WIEGAND_56, CardFormat.WIEGAND_58, CardFormat.WIEGAND_64, CardFormat.RS_INTERFACE, CardFormat.RS_PRO));
        }

        @Override // app.bluetooth.profile.ReaderProfile
        public List<CredentialType> getZones() {
            // Same five candidates, in the same order, as UpcProfile.
            return filterCardTypes(Arrays.asList(CredentialType.ASK, CredentialType.FSK, CredentialType.MIFARE, CredentialType.BLUETOOTH, CredentialType.INNER_RANGE));
        }

        @Override // app.bluetooth.profile.ReaderProfile
        public ReaderCapabilities createCapabilities() {
            return new CapabilitySet();
        }

        @Override // app.bluetooth.profile.ReaderProfile
        public DeviceModel getModel() {
            return DeviceModel.UPX;
        }
    }

    /**
     * Fourteen output formats and six credential candidates (ASK, FSK, BLUETOOTH, INNER_RANGE,
     * MIFARE, COTAG); accepts only feature 619.
     */
    public static class UcmProfile extends ReaderProfile {
        public UcmProfile(StateHolder stateHolder, String str, ExtendedConfig extendedConfig) {
            super(stateHolder, str, extendedConfig);
        }

        @Override // app.bluetooth.profile.ReaderProfile
        public List<CardFormat> getRelays() {
            return filterWiegandFormats(Arrays.asList(CardFormat.WIEGAND_AUTO, CardFormat.WIEGAND_26, CardFormat.WIEGAND_32, CardFormat.WIEGAND_34, CardFormat.WIEGAND_37, CardFormat.WIEGAND_40, CardFormat.WIEGAND_42, CardFormat.WIEGAND_56, CardFormat.WIEGAND_58, CardFormat.WIEGAND_64, CardFormat.RS_INTERFACE, CardFormat.RS_PRO, CardFormat.TOUCH_MEMORY_26, CardFormat.TOUCH_MEMORY_40));
        }

        @Override // app.bluetooth.profile.ReaderProfile
        public List<CredentialType> getZones() {
            // The widest credential list in the file; UcmV2Profile, UcxProfile and UcsProfile pass
            // the same six in this order.
            return filterCardTypes(Arrays.asList(CredentialType.ASK, CredentialType.FSK, CredentialType.BLUETOOTH, CredentialType.INNER_RANGE, CredentialType.MIFARE, CredentialType.COTAG));
        }

        @Override // app.bluetooth.profile.ReaderProfile
        public ReaderCapabilities createCapabilities() {
            return new CapabilitySet();
        }

        @Override // app.bluetooth.profile.ReaderProfile
        public DeviceModel getModel() {
            return DeviceModel.UCM;
        }

        @Override // app.bluetooth.profile.ReaderProfile
        public boolean supportsFeature(int i) {
            return i == 619;
        }
    }

    /**
     * Identical format and credential lists to UcmProfile; only the model tag UCM_V2 and the
     * accepted feature 626 differ.
     */
    public static class UcmV2Profile extends ReaderProfile {
        public UcmV2Profile(StateHolder stateHolder, String str, ExtendedConfig extendedConfig) {
            super(stateHolder, str, extendedConfig);
        }

        @Override // app.bluetooth.profile.ReaderProfile
        public List<CardFormat> getRelays() {
            return filterWiegandFormats(Arrays.asList(CardFormat.WIEGAND_AUTO, CardFormat.WIEGAND_26, CardFormat.WIEGAND_32, CardFormat.WIEGAND_34, CardFormat.WIEGAND_37, CardFormat.WIEGAND_40, CardFormat.WIEGAND_42, CardFormat.WIEGAND_56, CardFormat.WIEGAND_58, CardFormat.WIEGAND_64, CardFormat.RS_INTERFACE, CardFormat.RS_PRO, CardFormat.TOUCH_MEMORY_26, CardFormat.TOUCH_MEMORY_40));
        }

        @Override // app.bluetooth.profile.ReaderProfile
        public List<CredentialType> getZones() {
            return filterCardTypes(Arrays.asList(CredentialType.ASK, CredentialType.FSK, CredentialType.BLUETOOTH, CredentialType.INNER_RANGE, CredentialType.MIFARE, CredentialType.COTAG));
        }

        @Override // app.bluetooth.profile.ReaderProfile
        public ReaderCapabilities createCapabilities() {
            return new CapabilitySet();
        }

        @Override // app.bluetooth.profile.ReaderProfile
        public DeviceModel getModel() {
            return DeviceModel.UCM_V2;
        }

        @Override // app.bluetooth.profile.ReaderProfile
        public boolean supportsFeature(int i) {
            return i == 626;
        }
    }

    /**
     * Same lists as UcmProfile; differs only by model UCX and accepted feature 620.
     */
    public static class UcxProfile extends ReaderProfile {
        public UcxProfile(StateHolder stateHolder, String str, ExtendedConfig extendedConfig) {
            super(stateHolder, str, extendedConfig);
        }

        @Override // app.bluetooth.profile.ReaderProfile
        public List<CardFormat> getRelays() {
            return filterWiegandFormats(Arrays.asList(CardFormat.WIEGAND_AUTO, CardFormat.WIEGAND_26, CardFormat.WIEGAND_32, CardFormat.WIEGAND_34, CardFormat.WIEGAND_37, CardFormat.WIEGAND_40, CardFormat.WIEGAND_42, CardFormat.WIEGAND_56, CardFormat.WIEGAND_58, CardFormat.WIEGAND_64, CardFormat.RS_INTERFACE, CardFormat.RS_PRO, CardFormat.TOUCH_MEMORY_26, CardFormat.TOUCH_MEMORY_40));
        }

        @Override // app.bluetooth.profile.ReaderProfile
        public List<CredentialType> getZones() {
            return filterCardTypes(Arrays.asList(CredentialType.ASK, CredentialType.FSK, CredentialType.BLUETOOTH, CredentialType.INNER_RANGE, CredentialType.MIFARE, CredentialType.COTAG));
        }

        @Override // app.bluetooth.profile.ReaderProfile
        public ReaderCapabilities createCapabilities() {
            return new CapabilitySet();
        }

        @Override // app.bluetooth.profile.ReaderProfile
        public DeviceModel getModel() {
            return DeviceModel.UCX;
        }

        @Override // app.bluetooth.profile.ReaderProfile
        public boolean supportsFeature(int i) {
            return i == 620;
        }
    }

    /**
     * Same lists as UcmProfile; differs only by model UCS and accepted feature 621.
     */
    public static class UcsProfile extends ReaderProfile {
        public UcsProfile(StateHolder stateHolder, String str, ExtendedConfig extendedConfig) {
            super(stateHolder, str, extendedConfig);
        }

        @Override // app.bluetooth.profile.ReaderProfile
        public List<CardFormat> getRelays() {
            return filterWiegandFormats(Arrays.asList(CardFormat.WIEGAND_AUTO, CardFormat.WIEGAND_26, CardFormat.WIEGAND_32, CardFormat.WIEGAND_34, CardFormat.WIEGAND_37, CardFormat.WIEGAND_40, CardFormat.WIEGAND_42, CardFormat.WIEGAND_56, CardFormat.WIEGAND_58, CardFormat.WIEGAND_64, CardFormat.RS_INTERFACE, CardFormat.RS_PRO, CardFormat.TOUCH_MEMORY_26, CardFormat.TOUCH_MEMORY_40));
        }

        @Override // app.bluetooth.profile.ReaderProfile
        public List<CredentialType> getZones() {
            return filterCardTypes(Arrays.asList(CredentialType.ASK, CredentialType.FSK, CredentialType.BLUETOOTH, CredentialType.INNER_RANGE, CredentialType.MIFARE, CredentialType.COTAG));
        }

        @Override // app.bluetooth.profile.ReaderProfile
        public ReaderCapabilities createCapabilities() {
            return new CapabilitySet();
        }

        @Override // app.bluetooth.profile.ReaderProfile
        public DeviceModel getModel() {
            return DeviceModel.UCS;
        }

        @Override // app.bluetooth.profile.ReaderProfile
        public boolean supportsFeature(int i) {
            return i == 621;
        }
    }
}
