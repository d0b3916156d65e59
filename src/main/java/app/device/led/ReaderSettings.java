/*
 * Keeps a reader's configuration as committed/pending pairs: the interface setters and getters
 * work on the pending side, and commit copies it over the committed side. isConnected compares the
 * two sides to report pending changes. readFrom and readFields fill pending values from a
 * key-value store addressed by short keys, and writeTo and writeFields emit the same keys, where
 * keys 19 to 26 depend on capability flags. Pending arrays start as copies of the committed ones,
 * so in-place edits such as setDelay change only the pending side until commit.
 */
package app.device.led;

import android.text.TextUtils;

import app.access.api.ReaderDevice;
import app.device.DeviceUtilsKt;
import app.device.led.flags.ByteFlags;
import app.device.led.flags.KeyCache;
import app.device.led.flags.PolicyOutputControl;
import app.protocol.KeyValueStore;
import app.protocol.MacAddress;
import app.protocol.reader.ProtocolEncoder;
import app.protocol.reader.ReaderCapabilities;
import app.util.Bcd;
import app.util.Capabilities;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

/**
 * Reader configuration.
 *
 * <p><strong>Data model</strong> – Most fields are stored as two-element arrays:
 * index 0 holds the committed value and index 1 the pending one. Setters change
 * the pending value; {@link #commit()} copies the pending values over the
 * committed ones and {@link #isConnected()} reports whether they differ.</p>
 */
public class ReaderSettings implements ReaderDevice, ReaderDevice.Identification, ReaderDevice.General,
		ReaderDevice.Extended, ReaderDevice.OutputControl {
	/** Address of the target device. */
	public final MacAddress device;

	/**
	 * Feature flags that decide which optional keys readFields and writeFields handle and which
	 * entries the two list methods return.
	 */
	public final Capabilities capabilities;

	public String configName;

	public int index;
	public int count;
	public int version;
	public int mode;

	/**
	 * [0] = committed card type, [1] = pending card type.
	 */
	public final byte[] cardType = new byte[2];

	/**
	 * [0] = committed, [1] = pending.
	 */
	public final byte[] flags = new byte[2];

	/**
	 * Bit mask of the credential types. [0] = committed, [1] = pending.
	 */
	public final byte[] protocols = new byte[2];

	/**
	 * Right-aligned BCD value. [0] = committed, [1] = pending.
	 */
	public final byte[][] facilityCode = new byte[2][];

	/**
	 * [0] = committed, [1] = pending.
	 */
	public final byte[][] keyData = new byte[2][];

	/**
	 * Optional number: {1, value} when set, {0, 0} otherwise.
	 * [0] = committed, [1] = pending.
	 */
	public final byte[][] pinCode = new byte[2][];

	/**
	 * Three bytes, all 0xFF when empty. [0] = committed, [1] = pending.
	 */
	public final byte[][] serialNumber = new byte[2][];

	/**
	 * Byte 0 = mount type, byte 1 = access mode bits, byte 2 = delay.
	 * [0] = committed, [1] = pending.
	 */
	public final byte[][] accessConfig = new byte[2][];

	/**
	 * Rebuilt by commit from a ByteFlags holding the current active state; isConnected compares
	 * its fallback against its primaryPolicy to detect a security change.
	 */
	public FallbackSecurity security;

	/**
	 * Two key slots whose pending keys getKeyA and getKeyB return and whose values are stored
	 * under keys 21 and 22.
	 */
	public final KeyBlock[] keySlots = new KeyBlock[2];

	/**
	 * Committed/pending pairs like the fields above, stored under keys 19 and 20 only when
	 * extendedFeatures is set.
	 */
	public final byte[] sensorMode = new byte[2];
	public final byte[] ledMode = new byte[2];

	/**
	 * Turns a set of credential types into the protocols bit mask in setTechnologies;
	 * getTechnologies decodes that mask bit by bit.
	 */
	public final ProtocolEncoder protocolEncoder = new ProtocolEncoder();

	public final short primaryTimeout;
	public final short secondaryTimeout;

	public final KeyCache keyCache = new KeyCache();

	/**
	 * Committed/pending pair for the enable value, where only 1 counts as enabled; stored under
	 * key 26 only with relaySupport.
	 */
	public final byte[] enabled = new byte[2];

	/**
	 * Parameter names do not match the fields they fill: addr goes to facilityCode, keys to
	 * keyData, serial to pinCode, port to serialNumber, flags to accessConfig, format to flags,
	 * security to sensorMode, led to ledMode, eid to keySlots, keyMode to the security policy and
	 * code to enabled.
	 */
	public ReaderSettings(
		MacAddress device,
		byte cardType,
		byte protocols,
		short[] timeouts,
		byte[] addr,
		byte[] keys,
		byte[] serial,
		byte[] port,
		byte[] flags,
		byte format,
		Capabilities features,
		byte security,
		byte led,
		byte[][] eid,
		Activatable keyMode,
		byte code
	) {
		this.device = device;
		// An empty timeouts array leaves both timeouts 0, and a one-element array leaves only the
		// secondary one at 0.
		primaryTimeout = (timeouts.length > 0) ? timeouts[0] : 0;
		secondaryTimeout = (timeouts.length > 1) ? timeouts[1] : 0;

		// Initialize both slots with the supplied defaults (committed = pending).
		this.cardType[0] = this.cardType[1] = cardType;
		this.flags[0] = this.flags[1] = format;
		this.protocols[0] = this.protocols[1] = protocols;
		this.facilityCode[0] = addr;
		// The pending side is a separate copy, so later in-place writes to it leave the committed
		// array unchanged; the argument arrays must not be null because their length is read.
		this.facilityCode[1] = Arrays.copyOf(this.facilityCode[0], this.facilityCode[0].length);
		this.keyData[0] = keys;
		this.keyData[1] = Arrays.copyOf(this.keyData[0], this.keyData[0].length);
		this.pinCode[0] = serial;
		this.pinCode[1] = Arrays.copyOf(this.pinCode[0], this.pinCode[0].length);
		this.serialNumber[0] = port;
		this.serialNumber[1] = Arrays.copyOf(this.serialNumber[0], this.serialNumber[0].length);
		this.accessConfig[0] = flags;
		this.accessConfig[1] = Arrays.copyOf(this.accessConfig[0], this.accessConfig[0].length);

		capabilities = features;

		this.sensorMode[0] = this.sensorMode[1] = security;
		this.ledMode[0] = this.ledMode[1] = led;

		// eid needs at least two entries; each may be null, which KeyBlock accepts.
		keySlots[0] = new KeyBlock(eid[0]);
		keySlots[1] = new KeyBlock(eid[1]);

		// The keyMode policy becomes both primaryPolicy and the source of the fallback control.
		this.security = new FallbackSecurity(keyMode);

		enabled[0] = enabled[1] = code;
	}

	@Override
	public boolean importFile(File file) {
		// Only checks the file through KeyValueStore.isValidFile; nothing is loaded into this
		// object.
		return KeyValueStore.isValidFile(file);
	}

	@Override
	public void setTitle(String title) {
		configName = title;
	}

	@Override
	public void setCode(byte code) {
		// The flags pair holds the value that getCode and getFormat read and writeFields stores
		// under key 18.
		flags[1] = code;
	}

	@Override
	public boolean isEnabled() {
		// Any other stored value, including nonzero bytes read from storage, counts as disabled.
		return enabled[1] == 1;
	}

	@Override
	public void setActive(boolean on) {
		security.setActive(on);
	}

	@Override
	public Capability getReaderSettings() {
		// The pending keyData array is passed as it is, not copied.
		return new LedState(keyData[1]);
	}

	@Override
	public void setHostname(String value) {
		// Reset to all zeros.
		byte[] bytes = {0, 0, 0, 0};
		// A fresh four-byte array replaces the pending value, so an empty or null string leaves
		// all zeros, which getHostname reports as an empty string.
		facilityCode[1] = bytes;

		byte[] parsed;

		if (!TextUtils.isEmpty(value)) {
			// Pack the decimal string into BCD with '0' padding.
			parsed = Bcd.pack(value, '0');

			// Right-align: copy starting from the end of the destination array.
			int n = (parsed.length < facilityCode[1].length)
				? parsed.length : facilityCode[1].length;
			// If Bcd.pack yields two bytes, n is 2 and they land at indices 2 and 3 after two zero
			// bytes; a result longer than four bytes keeps only its first four.
			System.arraycopy(parsed, 0, facilityCode[1],
				facilityCode[1].length - n, n);
		}
	}

	@Override
	public void setDelay(int delay) {
		// The cast keeps the low 8 bits, and getDelay reads the value back as a signed byte, so
		// 200 comes back as -56.
		accessConfig[1][2] = (byte) delay;
	}

	@Override
	public byte getMode() {
		return cardType[1];
	}

	@Override
	public void setMountType(DoorType type) {
		AccessMode explicitOnly = AccessMode.EXPLICIT_ACCESS_ONLY_ALLOWED;

		// Stored mount code: 2 for the second and third type, 1 otherwise.
		switch (type.ordinal()) {
			case 0:
				accessConfig[1][0] = 1;
				break;
			case 1:
			case 2:
				accessConfig[1][0] = 2;
				break;
			default:
				accessConfig[1][0] = 1;
				break;
		}

		// For the two door types only the explicit-only bit is cleared and the delay becomes 5;
		// GATE replaces the modes with explicit-only and sets delay 30; other types keep their
		// modes and delay.
		if (type == DoorType.DOOR_10CM || type == DoorType.DOOR_50CM) {
			EnumSet<AccessMode> modes = getAccessModes();
			modes.remove(explicitOnly);
			setAccessModes(modes);
			setDelay(5);
		} else if (type == DoorType.GATE) {
			setAccessModes(EnumSet.of(explicitOnly));
			setDelay(30);
		}
	}

	@Override
	public void setKey(String value) {
		// Filled with 0xFF first, so an empty string stores the empty marker that getKey maps to
		// an empty string, and shorter conversions leave 0xFF in the unused bytes; bytes past the
		// third are dropped.
		serialNumber[1] = new byte[]{(byte) 255, (byte) 255, (byte) 255};

		if (!TextUtils.isEmpty(value)) {
			byte[] val = DeviceUtilsKt.toBytes(value);
			System.arraycopy(val, 0, serialNumber[1], 0, Math.min(val.length, 3));
		}
	}

	@Override
	public EnumSet<CredentialType> getTechnologies() {
		// Each bit maps to one type, so a mask of 0x05 gives ASK and MIFARE; bits 0x40 and 0x80
		// are ignored.
		byte value = protocols[1];
		EnumSet<CredentialType> set = EnumSet.noneOf(CredentialType.class);
		if ((value & 1) > 0) {
			set.add(CredentialType.ASK);
		}
		if ((value & 2) > 0) {
			set.add(CredentialType.FSK);
		}
		if ((value & 4) > 0) {
			set.add(CredentialType.MIFARE);
		}
		if ((value & 8) > 0) {
			set.add(CredentialType.BLUETOOTH);
		}
		if ((value & 0x10) > 0) {
			set.add(CredentialType.INNER_RANGE);
		}
		if ((value & 0x20) > 0) {
			set.add(CredentialType.COTAG);
		}
		return set;
	}

	/**
	 * Copies the pending values over the committed ones.
	 */
	public void commit() {
		// Array fields are copied rather than shared, so later in-place edits of the pending side
		// do not reach the committed side.
		cardType[0] = cardType[1];
		flags[0] = flags[1];
		protocols[0] = protocols[1];
		facilityCode[0] = Arrays.copyOf(facilityCode[1], facilityCode[1].length);
		keyData[0] = Arrays.copyOf(keyData[1], keyData[1].length);
		pinCode[0] = Arrays.copyOf(pinCode[1], pinCode[1].length);
		serialNumber[0] = Arrays.copyOf(serialNumber[1], serialNumber[1].length);
		accessConfig[0] = Arrays.copyOf(accessConfig[1], accessConfig[1].length);
		sensorMode[0] = sensorMode[1];
		ledMode[0] = ledMode[1];
		// A slot whose pending key is null keeps its committed key.
		keySlots[0].commit();
		keySlots[1].commit();
		// The new instance is built from the current active state, which gives fresh primaryPolicy
		// and fallback objects.
		security = new FallbackSecurity(new ByteFlags(security.isActive()));
		enabled[0] = enabled[1];
	}

	/**
	 * Returns {@code true} if any pending field differs from its committed
	 * counterpart, or if the security policy settings differ.
	 */
	@Override
	public boolean isConnected() {
		// Arrays are compared by content, so a replaced pending array with equal bytes does not
		// count as a change.
		return ((cardType[1] != cardType[0])
			|| (flags[1] != flags[0])
			|| (protocols[1] != protocols[0])
			|| !(Arrays.equals(facilityCode[1], facilityCode[0]))
			|| !(Arrays.equals(keyData[1], keyData[0]))
			|| !(Arrays.equals(pinCode[1], pinCode[0]))
			|| !(Arrays.equals(serialNumber[1], serialNumber[0]))
			|| !(Arrays.equals(accessConfig[1], accessConfig[0]))
			|| (sensorMode[0] != sensorMode[1])
			|| (ledMode[0] != ledMode[1])
			|| !(Arrays.equals(keySlots[0].keys[0], keySlots[0].keys[1]))
			|| !(Arrays.equals(keySlots[1].keys[0], keySlots[1].keys[1]))
			|| ((security.fallback.isActive() != security.primaryPolicy.isActive()))
			|| (enabled[0] != enabled[1])
		);
	}

	public byte getLedMode() {
		return ledMode[1];
	}

	public byte[] getFacilityCode() {
		return facilityCode[1];
	}

	public byte getEnabled() {
		return enabled[1];
	}

	public byte[] getKeyA() {
		// Returns the pending array itself, which is null if the slot was built without a key.
		return keySlots[0].getKey();
	}

	public byte[] getKeyB() {
		return keySlots[1].getKey();
	}

	public byte getProtocols() {
		return protocols[1];
	}

	public byte getSecurityFlag() {
		// Maps the active state to the 1 or 0 byte stored under key 25.
		return security.isActive() ? (byte) 1 : (byte) 0;
	}

	public byte getSensorMode() {
		return sensorMode[1];
	}

	/**
	 * Returns the card formats the reader supports.
	 */
	public List<CardFormat> listWiegandFormats() {
		// Formats come in a fixed order, one for each set flag; OSDP depends on extendedFeatures,
		// the same flag that controls keys 19 to 22 in storage.
		var formats = new ArrayList<CardFormat>();
		if (capabilities.wiegandAuto) {
			formats.add(CardFormat.WIEGAND_AUTO);
		}
		if (capabilities.wiegand26) {
			formats.add(CardFormat.WIEGAND_26);
		}
		if (capabilities.wiegand32) {
			formats.add(CardFormat.WIEGAND_32);
		}
		if (capabilities.wiegand34) {
			formats.add(CardFormat.WIEGAND_34);
		}
		if (capabilities.wiegand37) {
			formats.add(CardFormat.WIEGAND_37);
		}
		if (capabilities.wiegand40) {
			formats.add(CardFormat.WIEGAND_40);
		}
		if (capabilities.wiegand42) {
			formats.add(CardFormat.WIEGAND_42);
		}
		if (capabilities.wiegand56) {
			formats.add(CardFormat.WIEGAND_56);
		}
		if (capabilities.wiegand58) {
			formats.add(CardFormat.WIEGAND_58);
		}
		if (capabilities.wiegand64) {
			formats.add(CardFormat.WIEGAND_64);
		}
		if (capabilities.rsPro) {
			formats.add(CardFormat.RS_PRO);
		}
		if (capabilities.rsInterface) {
			formats.add(CardFormat.RS_INTERFACE);
		}
		if (capabilities.touchMemory26) {
			formats.add(CardFormat.TOUCH_MEMORY_26);
		}
		if (capabilities.touchMemory40) {
			formats.add(CardFormat.TOUCH_MEMORY_40);
		}
		if (capabilities.extendedFeatures) {
			formats.add(CardFormat.OSDP);
		}
		if (capabilities.touchMemory48) {
			formats.add(CardFormat.TOUCH_MEMORY_48);
		}
		if (capabilities.wiegand80) {
			formats.add(CardFormat.WIEGAND_80);
		}
		return formats;
	}

	/**
	 * Returns the credential types the reader supports.
	 */
	public List<CredentialType> listSupportedProtocols() {
		// Uses the same order as the bits that getTechnologies decodes.
		var protocols = new ArrayList<CredentialType>();
		if (capabilities.ask) {
			protocols.add(CredentialType.ASK);
		}
		if (capabilities.fsk) {
			protocols.add(CredentialType.FSK);
		}
		if (capabilities.mifare) {
			protocols.add(CredentialType.MIFARE);
		}
		if (capabilities.bluetooth) {
			protocols.add(CredentialType.BLUETOOTH);
		}
		if (capabilities.innerRange) {
			protocols.add(CredentialType.INNER_RANGE);
		}
		if (capabilities.cotag) {
			protocols.add(CredentialType.COTAG);
		}
		return protocols;
	}

	/**
	 * Reads the pending values from {@code storage}, keeping the current value
	 * where a key is missing.
	 *
	 * <p>This is the counterpart to {@link #writeFields(KeyValueStore)}.</p>
	 */
	public void readFields(ReaderCapabilities storage) {
		// Each read passes the current pending value as the default, so a missing key leaves that
		// field unchanged.
		cardType[1] = storage.readByte((short) 1, cardType[1]);
		protocols[1] = storage.readByte((short) 2, protocols[1]);
		facilityCode[1] = storage.readBytes((short) 3, facilityCode[1]);
		keyData[1] = storage.readBytes((short) 4, keyData[1]);
		pinCode[1] = storage.readBytes((short) 5, pinCode[1]);
		serialNumber[1] = storage.readBytes((short) 6, serialNumber[1]);
		accessConfig[1] = storage.readBytes((short) 7, accessConfig[1]);
		flags[1] = storage.readByte((short) 18, flags[1]);

		// Keys 19 to 22 are read only with extendedFeatures, as writeFields writes them.
		if (capabilities.extendedFeatures) {
			sensorMode[1] = storage.readByte((short) 19, sensorMode[1]);
			ledMode[1] = storage.readByte((short) 20, ledMode[1]);
			// Replaces the slot's pending buffer directly; the committed buffer changes only on
			// commit.
			keySlots[0].keys[1] = storage.readBytes(
				(short) 21,
				keySlots[0].getKey()
			);
			keySlots[1].keys[1] = storage.readBytes(
				(short) 22,
				keySlots[1].getKey()
			);
		}

		if (capabilities.tamperSupport) {
			// Only bit 0 of the stored byte sets the security state, and the current flag is the
			// default when key 25 is missing.
			security.setActive(DeviceUtilsKt.testBit(
				0,
				storage.readByte((short) 25, getSecurityFlag())
			));
		}

		if (capabilities.relaySupport) {
			enabled[1] = storage.readByte((short) 26, enabled[1]);
		}
	}

	/**
	 * Writes the pending values into {@code storage}; the OSDP, security and
	 * enable values only where the reader supports them.
	 */
	public void writeFields(KeyValueStore storage) {
		// Single bytes go through put and arrays through entries.putBytes; the keys must stay
		// equal to those in readFields for a saved file to load back into the same fields.
		storage.put((short) 1, cardType[1]);
		storage.put((short) 2, protocols[1]);
		storage.entries.putBytes((short) 3, facilityCode[1]);
		storage.entries.putBytes((short) 4, keyData[1]);
		storage.entries.putBytes((short) 5, pinCode[1]);
		storage.entries.putBytes((short) 6, serialNumber[1]);
		storage.entries.putBytes((short) 7, accessConfig[1]);
		storage.put((short) 18, flags[1]);

		if (capabilities.extendedFeatures) {
			storage.put((short) 19, sensorMode[1]);
			storage.put((short) 20, ledMode[1]);
			storage.entries.putBytes((short) 21, keySlots[0].getKey());
			storage.entries.putBytes((short) 22, keySlots[1].getKey());
		}

		if (capabilities.tamperSupport) {
			storage.put((short) 25, getSecurityFlag());
		}

		if (capabilities.relaySupport) {
			storage.put((short) 26, enabled[1]);
		}
	}

	@Override
	public final void writeTo(OutputStream stream) throws IOException {
		// A new store on each call, so the output holds only the fields that writeFields puts.
		KeyValueStore storage = new KeyValueStore();
		writeFields(storage);
		storage.save(stream);
	}

	@Override
	public DoorType getMountType() {
		// Mount code 1, or any code other than 1 or 2, gives DOOR_10CM; code 2 with delay 5 gives
		// DOOR_50CM, and code 2 with any other delay gives GATE.
		DoorType type = DoorType.DOOR_10CM;
		byte mount = accessConfig[1][0];
		if (mount != 1) {
			if (mount != 2) {
				return type;
			}
			if (getDelay() == 5) {
				type = DoorType.DOOR_50CM;
			} else {
				type = DoorType.GATE;
			}
		}
		return type;
	}

	@Override
	public TimeSettings getTimeSettings() {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getTitle() {
		return configName;
	}

	@Override
	public void readFrom(InputStream stream) throws IOException {
		// Only pending values change; committed ones stay as they are until commit.
		readFields(new KeyValueStore(stream).entries);
	}

	@Override
	public void setAccessModes(EnumSet<AccessMode> modes) {
		// Rebuilds the mode byte from zero, so only bit 0 can be set and any other bits read from
		// storage are cleared.
		accessConfig[1][1] = 0;
		if (modes.contains(AccessMode.EXPLICIT_ACCESS_ONLY_ALLOWED)) {
			accessConfig[1][1] |= 1;
		}
	}

	@Override
	public byte getCode() {
		return flags[1];
	}

	@Override
	public void setPinCode(Integer value) {
		// byteValue keeps only the low 8 bits, so 300 is stored as 44.
		pinCode[1] = value == null ? new byte[]{0, 0} : new byte[]{1, value.byteValue()};
	}

	@Override
	public NetworkSettings getNetworkSettings() {
		throw new UnsupportedOperationException();
	}

	@Override
	public Integer getPinCode() {
		// The {0, 0} marker or a shorter array gives null; the mask returns the stored byte as 0
		// to 255, so a stored -1 reads back as 255.
		if (pinCode[1].length >= 2 && pinCode[1][0] == 1) {
			return pinCode[1][1] & 0xFF;
		}
		return null;
	}

	@Override
	public String getKey() {
		// Three 0xFF bytes are the empty marker that setKey writes.
		if (Arrays.equals(serialNumber[1], new byte[]{(byte) 255, (byte) 255, (byte) 255})) {
			return "";
		}
		return DeviceUtilsKt.fromBytes(serialNumber[1], 0, 3);
	}

	@Override
	public boolean isActive() {
		return security.isActive();
	}

	@Override
	public void setEnabled(boolean on) {
		enabled[1] = on ? (byte) 1 : (byte) 0;
	}

	@Override
	public void setMode(byte mode) {
		cardType[1] = mode;
		// Card types 4, 13 and 14 need code 5 unless code 4 is already set.
		if ((mode == 14 || mode == 13 || mode == 4) && getCode() != 4) {
			setCode((byte) 5);
		}
	}

	@Override
	public void setPassword(String value) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setTechnologies(EnumSet<CredentialType> types) {
		protocols[1] = protocolEncoder.encode(types);
	}

	@Override
	public String getHostname() {
		// A leading int of 0 or -1 counts as unset and gives an empty string; otherwise the BCD
		// digits are unpacked.
		int value = DeviceUtilsKt.readInt(facilityCode[1], 0);
		return value != 0 && value != -1 ? Bcd.unpack(facilityCode[1]) : "";
	}

	@Override
	public EnumSet<AccessMode> getAccessModes() {
		EnumSet<AccessMode> modes = EnumSet.noneOf(AccessMode.class);
		// Reads the single bit that setAccessModes writes.
		if ((accessConfig[1][1] & 1) > 0) {
			modes.add(AccessMode.EXPLICIT_ACCESS_ONLY_ALLOWED);
		}
		return modes;
	}

	@Override
	public AlarmSettings getAlarmSettings() {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getPassword() {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getDelay() {
		// Signed read of the delay byte that setDelay and setMountType write.
		return accessConfig[1][2];
	}

	@Override
	public General getGeneral() {
		return this;
	}

	@Override
	public Identification getIdentification() {
		return this;
	}

	@Override
	public String getFileExtension() {
		return ".properties";
	}

	@Override
	public Extended getExtended() {
		return this;
	}

	// The config interface's names for the members above.

	@Override
	public String getVersion() {
		return getTitle();
	}

	@Override
	public String getModel() {
		return getKey();
	}

	@Override
	public byte getFormat() {
		return getCode();
	}

	@Override
	public void setLevel(byte level) {
		setMode(level);
	}

	@Override
	public String getName() {
		// getName and setDescription go to the password methods, so both throw
		// UnsupportedOperationException.
		return getPassword();
	}

	@Override
	public void setDescription(String description) {
		setPassword(description);
	}

	@Override
	public String getSerial() {
		return getFileExtension();
	}

	@Override
	public DeviceInfo getInfo() {
		return getGeneral();
	}

	@Override
	public Identifiable getCapabilities() {
		return getIdentification();
	}

	@Override
	public DoorSettings getDeviceSettings() {
		return getExtended();
	}

	@Override
	public Lockable getLimits() {
		// Goes through getTimeSettings, so this alias also throws UnsupportedOperationException.
		return getTimeSettings();
	}

	@Override
	public Status getStatus() {
		throw new UnsupportedOperationException();
	}

	/** Only ExtendedConfig holds a credential (MIFARE slot) table. */
	@Override
	public Credentials getCredentials() {
		throw new UnsupportedOperationException();
	}

	/**
	 * Output control that delegates to a {@link PolicyOutputControl} built
	 * from the given policy.
	 */
	public static final class FallbackSecurity implements OutputControl {
		/**
		 * setActive and isActive always go to this control; in this class primaryPolicy is read
		 * only by isConnected's comparison.
		 */
		public final OutputControl fallback;
		public Activatable primaryPolicy;

		public FallbackSecurity(Activatable manager) {
			primaryPolicy = manager;
			fallback = new PolicyOutputControl(manager);
		}

		@Override
		public void setActive(boolean on) {
			fallback.setActive(on);
		}

		@Override
		public boolean isActive() {
			return fallback.isActive();
		}
	}

	/**
	 * Key buffers of one key slot.
	 *
	 * <p>The {@code keys} array stores {@code [committed, pending]} like the
	 * other multi-value fields in this class.</p>
	 */
	public static final class KeyBlock {
		/**
		 * Either entry can be null when the slot was built with a null key.
		 */
		public byte[][] keys;

		public KeyBlock(byte[] key) {
			keys = new byte[2][];
			keys[0] = key;

			// With a null key, both slots stay null and commit leaves them that way.
			if (key != null) {
				keys[1] = Arrays.copyOf(key, key.length);
			}
		}

		/**
		 * A null pending key leaves the committed key as it is, so commit cannot clear a slot.
		 */
		public void commit() {
			if (keys[1] != null) {
				keys[0] = Arrays.copyOf(keys[1], keys[1].length);
			}
		}

		public byte[] getKey() {
			// Returns the pending buffer itself, so a caller that writes into it changes the
			// pending key.
			return keys[1];
		}
	}
}
