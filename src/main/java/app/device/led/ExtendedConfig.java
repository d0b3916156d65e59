package app.device.led;

import app.access.api.ReaderDevice;
import app.protocol.KeyValueStore;
import app.protocol.MacAddress;
import app.protocol.reader.ReaderCapabilities;
import app.util.Capabilities;

import java.util.Arrays;

/**
 * Holds a baseline (index 0) and a current value (index 1) for each slot, buffer and level. Only
 * index 1 is read from or written to storage.
 */
public class ExtendedConfig extends ReaderSettings {
  public final SlotTable keys;

  public final int timeout;
  public final boolean forced;

  public ExtendedConfig
    (
      final MacAddress address, final byte type, final byte protocols,
      final short[] delays, final byte[] site, final byte[] pin, final byte[] model,
      final byte[] status, final byte[] mode, final byte[][] keyCache,
      final byte[] levels, final byte keyMode,
      final Capabilities caps, final byte version,
      final byte algorithm, final byte batteryPercent,
      final byte[][] pinCache, final ReaderDevice.Activatable activatable, final byte batteryLevel
    )
  {
    super
      (
          address, type, protocols, delays, site, pin, model, status, mode,
          version, caps, algorithm, batteryPercent, pinCache, activatable,
          batteryLevel
      );

    final SlotTable keys = new SlotTable(keyCache, levels, keyMode);
    this.keys = keys;
    this.timeout = caps.timeout;
    this.forced = caps.forced;
  }

  // Index 1 holds the current value, index 0 the baseline it is compared against.
  @Override
  public boolean isConnected() {
    // Reports a change if the parent does, or if any slot or buffer differs from its baseline.
    // Levels count only while key mode is enabled.
    if (super.isConnected())
      return true;

    final SlotTable keys = this.keys;

    boolean status = false;

    for (final SlotTable.Slot slot : keys.slots)
      status |= !Arrays.equals(slot.data[0], slot.data[1])
        || !Arrays.equals(slot.pending[0], slot.pending[1]);

    status |= !Arrays.equals(keys.buffers[0], keys.buffers[1]);

    if (keys.isEnabled())
      status |= keys.levels[0] != keys.levels[1];

    return status;
  }

  @Override
  public void commit() {
    super.commit();

    final SlotTable keys = this.keys;

    // Copies index 1 into index 0, so isConnected then reports these fields as unchanged. Copying
    // rather than sharing keeps later edits of index 1 off the baseline.
    for (final SlotTable.Slot slot : keys.slots) {
      slot.data[0] = Arrays.copyOf(slot.data[1], slot.data[1].length);
      slot.pending[0] = Arrays.copyOf(slot.pending[1], slot.pending[1].length);
    }

    keys.buffers[0] = Arrays.copyOf(keys.buffers[1], keys.buffers[1].length);

    if (keys.isEnabled())
      keys.levels[0] = keys.levels[1];
  }

  @Override
  public ReaderDevice.Credentials getCredentials() {
    return keys;
  }

  @Override
  public void readFields(ReaderCapabilities storage) {
    super.readFields(storage);

    final SlotTable keys = this.keys;

    keys.buffers[1] = storage.readBytes
      (
          (short) 23,
          keys.buffers[1]
      );

    // Levels are read, written and compared only while key mode is enabled.
    if (keys.isEnabled())
      keys.levels[1] = storage.readByte((short) 24, keys.levels[1]);

    final SlotTable.Slot[] slots = keys.slots;

    // Slot n keeps its data under key 9 + 2n and its pending bytes under key 8 + 2n; slot 4, for
    // example, uses 17 and 16. writeFields must use the same keys, and slots needs at least five
    // entries.
    slots[0].data[1] = storage.readBytes((short) 9, slots[0].data[1]);
    slots[0].pending[1] = storage.readBytes((short) 8, slots[0].pending[1]);

    slots[1].data[1] = storage.readBytes((short) 11, slots[1].data[1]);
    slots[1].pending[1] = storage.readBytes((short) 10, slots[1].pending[1]);

    slots[2].data[1] = storage.readBytes((short) 13, slots[2].data[1]);
    slots[2].pending[1] = storage.readBytes((short) 12, slots[2].pending[1]);

    slots[3].data[1] = storage.readBytes((short) 15, slots[3].data[1]);
    slots[3].pending[1] = storage.readBytes((short) 14, slots[3].pending[1]);

    slots[4].data[1] = storage.readBytes((short) 17, slots[4].data[1]);
    slots[4].pending[1] = storage.readBytes((short) 16, slots[4].pending[1]);
  }

  @Override
  public void writeFields(KeyValueStore store) {
    super.writeFields(store);

    final SlotTable keys = this.keys;

    store.storage.putBytes((short) 23, keys.buffers[1]);

    if (keys.isEnabled())
      store.put((short) 24, keys.levels[1]);

    final SlotTable.Slot[] slots = keys.slots;

    store.storage.putBytes((short) 9, slots[0].data[1]);
    store.storage.putBytes((short) 8, slots[0].pending[1]);

    store.storage.putBytes((short) 11, slots[1].data[1]);
    store.storage.putBytes((short) 10, slots[1].pending[1]);

    store.storage.putBytes((short) 13, slots[2].data[1]);
    store.storage.putBytes((short) 12, slots[2].pending[1]);

    store.storage.putBytes((short) 15, slots[3].data[1]);
    store.storage.putBytes((short) 14, slots[3].pending[1]);

    store.storage.putBytes((short) 17, slots[4].data[1]);
    store.storage.putBytes((short) 16, slots[4].pending[1]);
  }

  /**
   * True whenever forced is set or key mode is enabled, whether or not anything differs from the
   * baseline.
   */
  public boolean hasPendingChanges() {
    return forced || keys.isEnabled();
  }

  public byte getFlag() {
    // Only bit 0 of the current level counts: 0x03 gives 1 and 0x02 gives 0.
    return 0x1 == (0x1 & keys.levels[1])
      ? (byte) 1
      : (byte) 0
          ;
  }

  /**
   * Returns the live current array, so writes through it show up in isConnected. profile.index
   * must be below the slot count.
   */
  public byte[] getSlotB(final ReaderDevice.Profile profile) {
    return keys.slots[profile.index].pending[1];
  }

  public byte[] getSlotA(final ReaderDevice.Profile profile) {
    return keys.slots[profile.index].data[1];
  }
}
