/*
 * Presents an already configured reader as a Device whose only active operations are firmware
 * upgrade, profile upload and cancel; most other methods return fixed values or throw. The
 * constructor connects a TaskRunner and its CardReadListener to the parent's connection, announces
 * the device to the parent handler and enters READY. write chooses a task by the file's content
 * and moves the state through UPGRADING to READY, or to RESTARTING and then OFFLINE, all through
 * the TaskRunner. Identity and status values come straight from the shared DefaultReaderConfig,
 * which a profile transfer also updates. The nested subclasses change only the model and the
 * supported feature code.
 */
package app.device.protocol;

import android.os.Handler;
import android.text.TextUtils;

import app.access.api.Device;
import app.access.api.DeviceConfig;
import app.access.api.DeviceConfigRecord;
import app.access.api.DeviceController;
import app.access.api.DeviceList;
import app.access.api.ItemCollection;
import app.access.api.ReaderDevice;
import app.access.api.StateHolder;
import app.device.ack.CounterStep.ValueListener;
import app.device.led.DataSender;
import app.device.led.DefaultReaderConfig;
import app.device.led.TransferSession;
import app.packet.CommandSession;
import app.packet.PacketChannel;
import app.packet.Packets;
import app.protocol.Firmware;
import app.protocol.MacAddress;
import app.protocol.ProfileHeader;
import app.util.Bcd;

import org.bluetooth.Transport;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProtocolDevice implements Device, Device.DeviceStatus, Device.DeviceCapabilities {
  public final TaskRunner taskRunner;
  public final DefaultReaderConfig info;

  /**
   * info is shared, not copied: its label is overwritten with the address, and a profile transfer
   * later sets its revision.
   */
  public ProtocolDevice(StateHolder parent, String address, final DefaultReaderConfig info) {
    this.taskRunner = new TaskRunner(parent, new CardReadListener());
    this.info = info;
    info.label = address;
    ((DeviceController.MessageHandler) parent).obtainMessage(10, -1, -1, this).sendToTarget();
    // Entering READY here schedules the TaskRunner's status step.
    taskRunner.setState(StateHolder.State.READY, 0);
  }

  @Override public MacAddress getSerial() {
    return info.context;
  }

  public class CardReadListener extends PacketChannel.NoOpListener {
    @Override
    public Transport.Fault onBytes(byte[] buffer) {
      // Only ack packets are handled; other ack values and all other packets are ignored, and null
      // is returned in every case.
      if (Packets.isAck(buffer)) {
        switch (Packets.getAckValue(buffer)) {
          case 0:
            taskRunner.setState(StateHolder.State.READY, 0);
            break;

          case 2:
            // The packet holds two five-byte BCD fields, at bytes 2 to 6 and 7 to 11; if the reply
            // is too short for one, that field becomes an empty string.
            String stored = buffer.length >= 7 ? Bcd.decode(buffer, 2, 5) : "";
            String value = buffer.length >= 12 ? Bcd.decode(buffer, 7, 5) : "";
            // Equal values post one id; different values post the second followed by the first in
            // brackets, for example "B [A]".
            if (TextUtils.equals(stored, value)) {
              ((DeviceController.MessageHandler) taskRunner.controller).postError(
                  DeviceConfig.IdentifierType.CARD_ID, stored);
            } else ((DeviceController.MessageHandler) taskRunner.controller).postError(
                DeviceConfig.IdentifierType.CARD_ID, value + " [" + stored + "]");
            break;
        }
      }
      return null;
    }
  }

  @Override public void write(byte[] data) throws IOException {
    // A parsable firmware image takes precedence; otherwise the bytes are tested as a company
    // profile.
    Firmware file = Firmware.parse(data);
    if (file != null) {
      taskRunner.setState(StateHolder.State.UPGRADING, 0);
      taskRunner.startTask(
          new DataSender(new CommandSession.Callback() {
            @Override public void onProgress(CommandSession session, int progress) {
              // Progress 100 means the image has been fully sent and the device now restarts.
              if (progress == 100) {
                taskRunner.setState(StateHolder.State.RESTARTING, 0);
                Runnable goOffline = new Runnable() {
                  @Override public void run() {
                    taskRunner.setState(StateHolder.State.OFFLINE, 0);
                  }
                };
                // Cancelling the ready task stops its status step from posting READY while the
                // device restarts.
                taskRunner.cancelReadyTask(null);
                // the device restarts after the upgrade; report it offline a bit later
                Handler handler = (DeviceController.MessageHandler) taskRunner.controller;
                // Message 4 carries the runnable that sets the state to OFFLINE after 3000 ms.
                handler.sendMessageDelayed(handler.obtainMessage(4, goOffline), 3000);
              } else taskRunner.setState(StateHolder.State.UPGRADING, progress);
            }
          }, new Firmware(data)) {
            // Cancelling an upgrade also disconnects, which removes the listener and posts
            // OFFLINE.
            @Override public void cancel() {
              cancelled = true;
              taskRunner.disconnect();
            }
          }
      );
    } else if ((data.length >= 17 && data[0] == -100 ? ProfileHeader.FileKind.COMPANY_PROFILE
        : ProfileHeader.FileKind.UNKNOWN) == ProfileHeader.FileKind.COMPANY_PROFILE) {
      taskRunner.setState(StateHolder.State.UPGRADING, 0);
      taskRunner.startTask(new TransferSession(new TransferSession.ProgressListener() {
        @Override public void onMode(CommandSession callback, int min) {
          // The mode value becomes the revision that hasNoRevision tests.
          info.revision = min;
        }

        @Override public void onProgress(CommandSession callback, int fault) {
          // At 100 the device returns to READY with error 0; any other value is reported as
          // upgrade progress.
          taskRunner.setState(fault == 100 ? StateHolder.State.READY : StateHolder.State.UPGRADING,
              fault == 100 ? 0 : fault);
        }
      }, new ProfileHeader(data)));
    } else throw new IOException("Unknown file");
  }

  @Override
  public List<ReaderDevice.Profile> getCardTypes() {
    // A new empty list on each call, so changes a caller makes to it do not affect the device.
    return new ArrayList<>();
  }

  @Override public void setListener(DeviceListener listener) {
    throw new IllegalStateException("Not supported");
  }

  @Override public String getName() {
    return info.label;
  }

  @Override public void connect() {
    throw new UnsupportedOperationException();
  }

  @Override public DeviceList getItems() {
    throw new UnsupportedOperationException("Unsupported operation");
  }

  @Override public void cancel() {
    // An unfinished task is cancelled, and a finished one is just dropped, before READY is posted.
    if (taskRunner.activeTask != null) {
      if (!taskRunner.activeTask.isDone()) taskRunner.activeTask.cancel();
      taskRunner.activeTask = null;
    }
    // Posting READY also restarts the status step if none is pending.
    taskRunner.setState(StateHolder.State.READY, 0);
  }

  @Override public boolean isOpen() {
    return info.isConnected();
  }

  @Override public short getStatusCode() {
    return info.baseDelay;
  }

  @Override public void disconnect() {
    throw new UnsupportedOperationException();
  }

  @Override public boolean hasReader() {
    return false;
  }

  @Override public boolean hasDisplay() {
    return false;
  }

  @Override public boolean hasBuzzer() {
    return false;
  }

  @Override public boolean hasTamper() {
    return false;
  }

  @Override public boolean hasLed() {
    return false;
  }

  @Override public boolean hasSensor() {
    return false;
  }

  @Override public boolean hasBattery() {
    return false;
  }

  @Override public boolean hasKeypad() {
    return false;
  }

  @Override public boolean hasExtendedMemory() {
    return false;
  }

  @Override public List<ReaderDevice.CardFormat> getRelays() {
    // A fixed-size list of 14 output formats; calling add or remove on it throws.
    return Arrays.asList(
        DeviceConfigRecord.RelayRecord.WIEGAND_AUTO,
        DeviceConfigRecord.RelayRecord.WIEGAND_26,
        DeviceConfigRecord.RelayRecord.WIEGAND_32,
        DeviceConfigRecord.RelayRecord.WIEGAND_34,
        DeviceConfigRecord.RelayRecord.WIEGAND_37,
        DeviceConfigRecord.RelayRecord.WIEGAND_40,
        DeviceConfigRecord.RelayRecord.WIEGAND_42,
        DeviceConfigRecord.RelayRecord.WIEGAND_56,
        DeviceConfigRecord.RelayRecord.WIEGAND_58,
        DeviceConfigRecord.RelayRecord.WIEGAND_64,
        DeviceConfigRecord.RelayRecord.RS_INTERFACE,
        DeviceConfigRecord.RelayRecord.RS_PRO,
        DeviceConfigRecord.RelayRecord.TOUCH_MEMORY_26,
        DeviceConfigRecord.RelayRecord.TOUCH_MEMORY_40
    );
  }

  @Override public List<ReaderDevice.CredentialType> getZones() {
    return Arrays.asList(
        DeviceConfigRecord.ZoneRecord.BLUETOOTH,
        DeviceConfigRecord.ZoneRecord.MIFARE
    );
  }

  @Override public void setCallback(ValueListener callback) {
    throw new IllegalStateException("Not supported");
  }

  @Override public ReaderDevice getConfig() {
    return info;
  }

  @Override public DeviceModel getModel() {
    return DeviceModel.MPK;
  }

  @Override public DeviceStatus getStatus() {
    return this;
  }

  @Override public DeviceCapabilities getCapabilities() {
    return this;
  }

  @Override public boolean supportsFeature(int code) {
    // Only code 158 is supported here; each subclass replaces it with its own single code.
    return code == 158;
  }

  @Override public boolean supportsOption(int code) {
    return false;
  }

  @Override public short getVersion() {
    return info.extraDelay;
  }

  @Override public void reset() {
    // Reset only disconnects: the listener is removed and OFFLINE is posted, with no reconnect
    // here.
    taskRunner.disconnect();
  }

  @Override public int getMaxUsers() {
    return 0;
  }

  @Override public boolean isReady() {
    return false;
  }

  @Override public boolean isOnline() {
    return false;
  }

  @Override public boolean isLocked() {
    return false;
  }

  @Override public int getAddress() {
    // Returns 2 when the config's model string is null or empty, otherwise 3.
    return TextUtils.isEmpty(info.getModel()) ? 2 : 3;
  }

  @Override public ItemCollection getItemCollection() {
    throw new UnsupportedOperationException("Unsupported operation");
  }

  /**
   * Behaves like the base device but reports model MPT and feature 156.
   */
  public static class MptDevice extends ProtocolDevice {
    public MptDevice(StateHolder holder, String address, DefaultReaderConfig info) {
      super(holder, address, info);
    }

    @Override public DeviceModel getModel() {
      return DeviceModel.MPT;
    }

    @Override public boolean supportsFeature(int code) {
      return code == 156;
    }
  }

  /**
   * Behaves like the base device but reports model MP1 and feature 61851.
   */
  public static class Mp1Device extends ProtocolDevice {
    public Mp1Device(StateHolder holder, String address, DefaultReaderConfig info) {
      super(holder, address, info);
    }

    @Override public DeviceModel getModel() {
      return DeviceModel.MP1;
    }

    @Override public boolean supportsFeature(int code) {
      return code == 61851;
    }
  }

  /**
   * A revision of 0 counts as none; a profile transfer sets it through onMode.
   */
  @Override public boolean hasNoRevision() {
    return info.revision == 0;
  }
}
