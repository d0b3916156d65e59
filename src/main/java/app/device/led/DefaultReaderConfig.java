package app.device.led;

import android.text.TextUtils;

import app.device.DeviceUtilsKt;
import app.access.api.ReaderDevice;
import app.protocol.KeyValueStore;
import app.protocol.MacAddress;
import app.protocol.reader.ReaderCapabilities;
import app.util.Bcd;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.EnumSet;

/**
 * Setters and readFrom change only index 1. Index 0 is set only in the constructor.
 */
public class DefaultReaderConfig
  implements
    ReaderDevice,
    ReaderDevice.DeviceInfo,
    ReaderDevice.DoorSettings
{
  // Index 1 holds the current value, index 0 the baseline it is compared against.
  public byte[] type = new byte[2];
  public byte[] sequence = new byte[2];
  public byte[] protocols = new byte[2];

  public byte[][] siteCode = new byte[2][];
  public byte[][] keyData = new byte[2][];
  public byte[][] pinCode = new byte[2][];
  public byte[][] facilityCode = new byte[2][];
  public byte[][] accessMode = new byte[2][];

  public short baseDelay;
  public short extraDelay;

  public int revision;

  public final MacAddress context;

  public String label;

  public DefaultReaderConfig
    (
      final MacAddress context, final byte type,
      final byte protocols, final short[] waits,
      final byte[] site, final byte[] key,
      final byte[] pin, final byte[] fc, final byte[] access,
      final byte format
    )
  {
    this.context = context;
    // Missing wait entries default to 0, so an empty array leaves both delays at 0.
    this.baseDelay = 0 < waits.length ? waits[0] : 0;
    this.extraDelay = 1 < waits.length ? waits[1] : 0;

    this.type[1] = type;
    this.type[0] = type;

    this.sequence[1] = format;
    this.sequence[0] = format;

    this.protocols[1] = protocols;
    this.protocols[0] = protocols;

    // Index 0 keeps the caller's array itself and index 1 gets a copy, so setters never alter the
    // baseline through a shared array. None of the arrays may be null.
    this.siteCode[0] = site;
    this.siteCode[1] = Arrays.copyOf(this.siteCode[0], this.siteCode[0].length);

    this.keyData[0] = key;
    this.keyData[1] = Arrays.copyOf(this.keyData[0], this.keyData[0].length);

    this.pinCode[0] = pin;
    this.pinCode[1] = Arrays.copyOf(this.pinCode[0], this.pinCode[0].length);

    this.facilityCode[0] = fc;
    this.facilityCode[1] = Arrays.copyOf(this.facilityCode[0], this.facilityCode[0].length);

    this.accessMode[0] = access;
    this.accessMode[1] = Arrays.copyOf(this.accessMode[0], this.accessMode[0].length);
  }

  @Override
  public Capability getReaderSettings() {
    return new LedState(this.keyData[1]);
  }

  @Override
  public DeviceInfo getInfo() {
    return this;
  }

  @Override
  public DoorSettings getDeviceSettings() {
    return this;
  }

  @Override
  public byte getFormat() { return this.sequence[1]; }

  @Override
  public Lockable getLimits() {
    throw new UnsupportedOperationException();
  }

  @Override
  public Status getStatus() {
    throw new UnsupportedOperationException();
  }

  @Override
  public Details getDetails() {
    throw new UnsupportedOperationException();
  }

  @Override
  public String getModel() {
    // Three 0xFF bytes mark an unset model, which is what setKey writes for an empty value.
    return !Arrays.equals(facilityCode[1], new byte[] { (byte)0xFF, (byte)0xFF, (byte)0xFF })
      ? DeviceUtilsKt.readTrimmedString(facilityCode[1], 0, 3)
      : ""
          ;
  }

  @Override
  public String getDescription() {
    throw new UnsupportedOperationException();
  }

  @Override
  public String getName() { return getDescription(); }

  @Override
  public Identifiable getCapabilities() {
    throw new UnsupportedOperationException();
  }

  /**
   * This is byte 2 of the access mode, the same byte setDelay writes. The byte is signed, so
   * stored values above 127 read back negative.
   */
  @Override
  public int getRetries() { return this.accessMode[1][2]; }

  @Override
  public Integer getPort() {
    // Byte 0 equal to 1 marks a port as present, and byte 1 holds it. setPort(200) stores (byte)
    // 200, which reads back as -56.
    return 2 <= this.pinCode[1].length && 1 == this.pinCode[1][0]
      ? (int) this.pinCode[1][1]
      : null
    ;
  }

  @Override
  public String getAddress() {
    // Only the first four bytes are checked. All zero or all 0xFF count as unset.
    final int identifier = DeviceUtilsKt.readIntLittleEndian(this.siteCode[1], 0);

    return 0 != identifier && -1 != identifier
      ? Bcd.decode(this.siteCode[1]) : "";
  }

  @Override
  public boolean isEnabled() {
    return false;
  }

  @Override
  public void setEnabled(boolean value) {
    throw new UnsupportedOperationException();
  }

  @Override
  public String getSerial() {
    return ".properties";
  }

  @Override
  public byte getMode() { return this.type[1]; }

  @Override
  public EnumSet<AccessMode> getAccessModes() {
    final EnumSet<AccessMode> result = EnumSet.noneOf(AccessMode.class);

    // Only bit 0 of access byte 1 is mapped; all other bits are ignored.
    if(0 < (0x1 & this.accessMode[1][1]))
      result.add(AccessMode.EXPLICIT_ACCESS_ONLY_ALLOWED);

    return result;
  }

  @Override
  public EnumSet<CredentialType> getTechnologies() {
    final EnumSet<CredentialType> result = EnumSet.noneOf(CredentialType.class);

    // Bits 0 to 5 map to ASK, FSK, MIFARE, BLUETOOTH, INNER_RANGE and COTAG. For example, 0x05
    // means ASK and MIFARE.
    if(0 < (this.protocols[1] & 0x1))
      result.add(CredentialType.ASK);

    if(0 < (this.protocols[1] & 0x2))
      result.add(CredentialType.FSK);

    if(0 < (this.protocols[1] & 0x4))
      result.add(CredentialType.MIFARE);

    if(0 < (this.protocols[1] & 0x8))
      result.add(CredentialType.BLUETOOTH);

    if(0 < (this.protocols[1] & 0x10))
      result.add(CredentialType.INNER_RANGE);

    if(0 < (this.protocols[1] & 0x20))
      result.add(CredentialType.COTAG);

    return result;
  }

  @Override
  public String getVersion() { return this.label;  }

  @Override
  public ReaderDevice.DoorType getMountType() {
    ReaderDevice.DoorType result = ReaderDevice.DoorType.DOOR_10CM;

    // Mount byte 2 is shared by the gate and the 50 cm door; the delay tells them apart.
    switch (this.accessMode[1][0]) {
      case 2 -> {
        if (getRetries() == 5)
          result = ReaderDevice.DoorType.DOOR_50CM;
        else
          result = ReaderDevice.DoorType.GATE;
      }
    }

    return result;
  }

  @Override
  public void setDescription(String value) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void setPort(Integer value) {
    this.pinCode[1] = null == value ? new byte[] { 0, 0 } : new byte[] { 1, (byte) (int) value };
  }

  @Override
  public void setLevel(byte value) { this.type[1] = value; }

  @Override
  public void setMountType(ReaderDevice.DoorType value) {
    final ReaderDevice.AccessMode explicit = ReaderDevice.AccessMode.EXPLICIT_ACCESS_ONLY_ALLOWED;

    final int ordinal = value.ordinal();

    // Ordinals 1 and 2 write mount byte 2. getMountType reads byte 2 back only as GATE or
    // DOOR_50CM, so a round trip needs those ordinals to stay those two types.
    if (ordinal == 1 || ordinal == 2)
      this.accessMode[1][0] = 2;
    else
      this.accessMode[1][0] = 1;

    // The delay is written after the mount byte because getMountType tells the two byte-2 types
    // apart by a delay of 5. Door types also end with access byte 1 at zero.
    if (value == ReaderDevice.DoorType.DOOR_10CM || value == ReaderDevice.DoorType.DOOR_50CM) {
      final EnumSet<AccessMode> modes = getAccessModes();
      modes.remove(explicit);
      setAccessModes(modes);
      setDelay(5);
    } else if (value == ReaderDevice.DoorType.GATE) {
      setAccessModes(EnumSet.of(explicit));
      setDelay(30);
    }
  }

  @Override
  public void setCode(byte value) { this.sequence[1] = value; }

  @Override
  public void setKey(String value) {
    // Bytes not filled stay 0xFF. Input longer than three bytes is cut to its first three.
    this.facilityCode[1] = new byte[] { (byte)255, (byte)255, (byte)255 };

    if(!TextUtils.isEmpty(value)) {
      final byte[] bytes = DeviceUtilsKt.toBytes(value);
      System.arraycopy(bytes, 0, this.facilityCode[1], 0, Math.min(bytes.length, 3));
    }
  }

  @Override
  public void setHostname(String value) {
    this.siteCode[1] = new byte[] { 0, 0, 0, 0 };

    if(!TextUtils.isEmpty(value)) {
      final byte[] site = Bcd.encode(value, '0');
      // The BCD bytes are right-aligned in four bytes with zeros on the left; two bytes, for
      // example, land at indexes 2 and 3. Longer output keeps its first four bytes.
      final int length = site.length < this.siteCode[1].length
        ? site.length
        : this.siteCode[1].length
            ;

      System.arraycopy(site, 0, this.siteCode[1], this.siteCode[1].length - length, length);
    }
  }

  @Override
  public void setTechnologies(final EnumSet<CredentialType> value) {
    final byte[] mode = this.protocols;
    // Clearing first drops any bit not in the set, including bits above 0x20.
    mode[1] = 0;

    if(value.contains(CredentialType.ASK))
      mode[1] |= 0x1;

    if(value.contains(CredentialType.FSK))
      mode[1] |= 0x2;

    if(value.contains(CredentialType.MIFARE))
      mode[1] |= 0x4;

    if(value.contains(CredentialType.BLUETOOTH))
      mode[1] |= 0x8;

    if(value.contains(CredentialType.INNER_RANGE))
      mode[1] |= 0x10;

    if(value.contains(CredentialType.COTAG))
      mode[1] |= 0x20;
  }

  @Override
  public Credentials getCredentials() {
    throw new UnsupportedOperationException();
  }

  /**
   * The cast keeps only the low 8 bits, so 300 becomes 44.
   */
  @Override
  public void setDelay(int value) { this.accessMode[1][2] = (byte)value; }

  @Override
  public void setAccessModes(EnumSet<AccessMode> value) {
    this.accessMode[1][1] = 0;

    if(value.contains(AccessMode.EXPLICIT_ACCESS_ONLY_ALLOWED))
      this.accessMode[1][1] |= 0x1;
  }

  @Override
  public boolean isConnected() {
    // Delays and label are not compared, so changing only those reports no change.
    boolean status = type[1] != type[0] ||
      sequence[1] != sequence[0] ||
      protocols[1] != protocols[0];

    status = status ||
      !Arrays.equals(this.siteCode[1], this.siteCode[0]) ||
      !Arrays.equals(this.keyData[1], this.keyData[0]) ||
      !Arrays.equals(this.pinCode[1], this.pinCode[0]) ||
      !Arrays.equals(this.facilityCode[1], this.facilityCode[0]) ||
      !Arrays.equals(this.accessMode[1], this.accessMode[0])
    ;

    return status;
  }

  @Override
  public boolean importFile(final File file) {
    return KeyValueStore.isValidFile(file);
  }

  @Override
  public final void writeTo(final OutputStream output) throws IOException {
    final KeyValueStore store = new KeyValueStore();

    store.put((short) 1, type[1]);
    store.put((short) 2, protocols[1]);
    store.storage.putBytes((short) 3, siteCode[1]);
    store.storage.putBytes((short) 4, keyData[1]);
    store.storage.putBytes((short) 5, pinCode[1]);
    store.storage.putBytes((short) 6, facilityCode[1]);
    store.storage.putBytes((short) 7, accessMode[1]);
    store.put((short) 18, sequence[1]);

    store.write(output);
  }

  @Override
  public void readFrom(final InputStream input) throws IOException {
    final ReaderCapabilities store = new KeyValueStore(input).storage;

    // Only index 1 is loaded, so loaded values that differ from the baseline show up in
    // isConnected. The keys must match those in writeTo.
    type[1] = store.readByte((short) 1, type[1]);
    protocols[1] = store.readByte((short) 2, protocols[1]);
    siteCode[1] = store.readBytes((short) 3, siteCode[1]);
    keyData[1] = store.readBytes((short) 4, keyData[1]);
    pinCode[1] = store.readBytes((short) 5, pinCode[1]);
    facilityCode[1] = store.readBytes((short) 6, facilityCode[1]);
    accessMode[1] = store.readBytes((short) 7, accessMode[1]);
    sequence[1] = store.readByte((short) 18, sequence[1]);
  }

  @Override
  public void setTitle(String value) { this.label = value; }
}
