/*
 * Runs command sessions for one device through the controller's handler and keeps one pending
 * status step while the device is READY. startTask cancels the previous session and the status
 * step before posting the new one. setState posts every state change and schedules the status step
 * on the first READY. disconnect detaches the packet listener that the constructor registered.
 */
package app.device.protocol;

import android.os.Handler;

import app.access.api.DeviceController;
import app.access.api.StateHolder;
import app.device.led.StatusStep;
import app.packet.CommandSession;
import app.packet.PacketChannel;

public class TaskRunner {
  public final StateHolder controller;

  public CommandSession activeTask;
  public CommandSession readyTask;

  public final PacketChannel.Listener listener;

  public TaskRunner(StateHolder controller, PacketChannel.Listener listener) {
    this.controller = controller;
    this.listener = listener;
    ((DeviceController.MessageHandler) controller).connection.addListener(listener);
  }

  public void startTask(CommandSession task) {
    if (activeTask != null) {
      if (!activeTask.isDone()) activeTask.cancel();
      activeTask = null;
    }
    cancelReadyTask(null);
    activeTask = task;

    ((DeviceController.MessageHandler) controller).obtainMessage(2, task).sendToTarget();
  }

  public void setState(StateHolder.State state, int error) {
    // Only one status step exists at a time; repeated READY states reuse the pending one until it
    // is cancelled.
    if (state == StateHolder.State.READY && readyTask == null) {
      readyTask = new StatusStep(new CommandSession.Callback() {
        @Override public void onProgress(CommandSession session, int progress) {
          ((DeviceController.MessageHandler) controller).postState(StateHolder.State.READY, 0);
        }
      }, 1);
      Handler handler = (DeviceController.MessageHandler) controller;
      // Message 3 carries the step, with arguments 5000 and Integer.MAX_VALUE, and is sent after
      // 5000 ms.
      handler.sendMessageDelayed(handler.obtainMessage(3, 5000, Integer.MAX_VALUE, readyTask), 5000);
    }
    ((DeviceController.MessageHandler) controller).postState(state, error);
  }

  public void disconnect() {
    ((DeviceController.MessageHandler) controller).connection.removeListener(listener);
    // activeTask is left as it is; only the status step is cancelled.
    cancelReadyTask(null);

    ((DeviceController.MessageHandler) controller).postState(StateHolder.State.OFFLINE, 0);
  }

  /**
   * The argument is ignored; only the stored ready task is cancelled.
   */
  public final void cancelReadyTask(CommandSession task) {
    if (readyTask != null) {
      readyTask.cancel();
      readyTask = null;
    }
  }
}
