/*
 * Listens to the device connection and turns ack packets into state, error and status posts on the
 * controller, keeping in mode what the device last reported. setState uses that mode when READY is
 * entered. For modes 3 and 4 it first queues a ParamReader, and for modes 2, 3 and 4 it also
 * queues the status step after 100 ms, besides the 5000 ms posting. startTask and disconnect
 * manage the active session and the status step, and disconnect detaches the listener that the
 * constructor added.
 */
package app.device.task;

import android.os.Handler;

import app.access.api.DeviceConfig;
import app.access.api.DeviceController;
import app.access.api.StateHolder;
import app.device.led.ParamReader;
import app.device.led.ExtendedConfig;
import app.device.led.StatusStep;
import app.packet.CommandSession;
import app.packet.PacketChannel;
import app.packet.Packets;
import app.util.Bcd;

import org.bluetooth.Transport;

public class DeviceSession extends PacketChannel.NoOpListener {
  public final ExtendedConfig settings;
  public final StateHolder controller;

  public CommandSession readyTask;
  public CommandSession activeTask;

  public int mode;

  public DeviceSession(StateHolder controller, ExtendedConfig settings) {
    this.controller = controller;
    ((DeviceController.MessageHandler) controller).connection.addListener(this);
    this.settings = settings;
  }

  @Override public Transport.Fault onBytes(byte[] buffer) {
    if (Packets.isAck(buffer)) {
      String error;
      // Ack 0 sets mode 1 and posts READY; ack 3 only records mode 3; values not listed are
      // ignored.
      switch (Packets.getAckValue(buffer)) {
        case 0:
          mode = 1;
          ((DeviceController.MessageHandler) controller).postState(StateHolder.State.READY, 0);
          break;

        case 2:
          // Bytes 2 to 6 hold a five-byte BCD id; a shorter packet posts an empty string.
          error = buffer.length >= 7 ? Bcd.decode(buffer, 2, 5) : "";
          ((DeviceController.MessageHandler) controller).postError(DeviceConfig.IdentifierType.CARD_ID, error);
          break;

        case 3:
          mode = 3;
          break;

        case 4:
          mode = 4;
          // All bytes from index 2 to the end are decoded; a two-byte packet posts an empty
          // string.
          error = buffer.length > 2 ? Bcd.decode(buffer, 2, buffer.length - 2) : "";
          ((DeviceController.MessageHandler) controller).postStatus(DeviceConfig.IdentifierType.CARD_ID, error);
          break;

        case 5:
          // Here the id starts at byte 4, so packets of four bytes or fewer post an empty string.
          error = buffer.length > 4 ? Bcd.decode(buffer, 4, buffer.length - 4) : "";
          ((DeviceController.MessageHandler) controller).postError(DeviceConfig.IdentifierType.CARD_ID, error);
          break;
      }
    }
    // Returns null in every case, so no packet produces a fault here.
    return null;
  }

  /**
   * Both arguments are ignored; the method always posts a null status.
   */
  public void notifyCard(DeviceConfig.IdentifierType type, String value) {
    ((DeviceController.MessageHandler) controller).postStatus(null, null);
  }

  public void disconnect() {
    ((DeviceController.MessageHandler) controller).connection.removeListener(this);
    cancelReadyTask();

    ((DeviceController.MessageHandler) controller).postState(StateHolder.State.OFFLINE, 0);
  }

  public void startTask(CommandSession task) {
    if (activeTask != null) {
      if (!activeTask.isDone()) activeTask.cancel();
      activeTask = null;
    }
    cancelReadyTask();
    activeTask = task;

    ((DeviceController.MessageHandler) controller).obtainMessage(2, task).sendToTarget();
  }

  public void setState(StateHolder.State state, int error) {
    if (state == StateHolder.State.READY && readyTask == null) {
      boolean withParams = mode == 3 || mode == 4;
      // The ParamReader is queued with no callback and the shared settings.
      if (withParams) ((DeviceController.MessageHandler) controller).obtainMessage(2,
          new ParamReader(null, settings)).sendToTarget();
      readyTask = new StatusStep(new CommandSession.Callback() {
        @Override public void onProgress(CommandSession session, int progress) {
          ((DeviceController.MessageHandler) controller).postState(StateHolder.State.READY, 0);
        }
      }, 1);
      if (mode == 2 || withParams) {
        Handler handler = (DeviceController.MessageHandler) controller;
        handler.sendMessageDelayed(handler.obtainMessage(3, readyTask), 100);
      }
      ((DeviceController.MessageHandler) controller).postDelayed(readyTask, 5000, Integer.MAX_VALUE);
    }
    ((DeviceController.MessageHandler) controller).postState(state, error);
  }

  /**
   * Clearing the field lets the next READY build a new status step.
   */
  public final void cancelReadyTask() {
    if (readyTask != null) {
      readyTask.cancel();
      readyTask = null;
    }
  }
}
