package app.reader.session;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.access.api.DeviceController;
import app.access.api.StateHolder;
import app.device.led.StatusStep;
import app.packet.CommandSession;
import app.packet.PacketChannel;

/**
 * Handles reader state notifications.
 */
public class ReaderStateManager {

    public final StateHolder reader;
    public final PacketChannel.Listener protocol;
    /**
     * The task last sent to the controller. It is replaced, and cancelled if unfinished, whenever
     * a new task is scheduled.
     */
    public CommandSession currentTask;
    /**
     * The pending idle timeout. At most one is kept, and it is null when none is armed.
     */
    public CommandSession timeoutTask;

    /**
     * Creates state manager for a specific reader with associated output packet handler.
     *
     * @param reader the reader state holder
     * @param protocol the protocol based packet handler
     */
    public ReaderStateManager(@NonNull StateHolder reader, @NonNull final PacketChannel.Listener protocol) {
        this.reader = reader;
        this.protocol = protocol;
        ((DeviceController.ControllerHandler) reader).connection.addListener(protocol);
    }

    public void shutdown() {
        ((DeviceController.ControllerHandler) reader).connection.removeListener(protocol);
        cancelTask(null);
        ((DeviceController.ControllerHandler) reader).postState(StateHolder.State.OFFLINE, 0);
    }

    /**
     * The argument is ignored: only the pending idle timeout is cancelled. With nothing pending,
     * this does nothing.
     */
    public final void cancelTask(@Nullable CommandSession task) {
        if (timeoutTask != null) {
            // Stop execution
            timeoutTask.cancel();
            timeoutTask = null;
        }
    }

    public void scheduleTask(@NonNull CommandSession task) {
        if (currentTask != null) {
            // Invalidate (stop) current task
            if (!currentTask.isDone()) {
                currentTask.cancel();
            }
            currentTask = null;
        }
        // Cancel pending timeouts
        cancelTask(null);
        // Schedule new task
        currentTask = task;
        ((DeviceController.ControllerHandler) reader).obtainMessage(2, task).sendToTarget();
    }

    public void setState(@NonNull StateHolder.State state, int percent) {
        // Idle state timeout: set new one when state changed to READY
        if (state == StateHolder.State.READY && timeoutTask == null) {
            // Schedule timeout task after some delay
            timeoutTask = new StatusStep(new CommandSession.Callback() {
                @Override
                public void onProgress(CommandSession session, int percent) {
                    ((DeviceController.ControllerHandler) reader).postState(StateHolder.State.READY, 0);
                }
            }, 1);
            Handler handler = (DeviceController.ControllerHandler) reader;
            // Message 3 carries the StatusStep and is delivered after 5000 ms. When it runs, it
            // posts READY again.
            handler.sendMessageDelayed(handler.obtainMessage(3, 5000, Integer.MAX_VALUE, timeoutTask), 5000);
        }
        ((DeviceController.ControllerHandler) reader).postState(state, percent);
    }
}
