/*
 * Tracks one device's command traffic on a ControllerHandler: at most one pending CommandSession
 * and one keep-alive ModeCommand, both dispatched with handler message code 2. start and
 * postDelayed stop the keep-alive first. setState(READY) creates a new keep-alive whenever none is
 * running, so stop and any completion that reports READY bring the device back to keep-alive.
 */
package app.eeprom;

import android.os.Handler;

import app.access.api.DeviceController.ControllerHandler;
import app.access.api.StateHolder;
import app.device.transfer.ModeCommand;
import app.packet.CommandSession;
import app.packet.PacketChannel;

public class Session {
    public final StateHolder host;
    public final PacketChannel.Listener link;
    public final int attempts;
    public CommandSession pending;
    public CommandSession keepAlive;
    /**
     * Set only by setState(OFFLINE) and read by OfflineTimer.
     */
    public boolean offline;

    public Session(StateHolder host, PacketChannel.Listener link, int attempts) {
        this.host = host;
        this.link = link;
        // A null link registers nothing.
        if (link != null) {
            ((ControllerHandler) host).connection.addListener(link);
        }
        this.attempts = attempts;
    }

    public void stop() {
        CommandSession commandSession = pending;
        if (commandSession != null) {
            if (!commandSession.isDone()) {
                pending.cancel();
            }
            pending = null;
        }
        setState(StateHolder.State.READY, 0);
    }

    public void postDelayed(Runnable runnable, int delay) {
        cancelKeepAlive(null);
        Handler handler = (ControllerHandler) host;
        // Delayed work is sent as message code 4, with the runnable as its object.
        handler.sendMessageDelayed(handler.obtainMessage(4, runnable), delay);
    }

    public void start(CommandSession commandSession) {
        CommandSession current = pending;
        if (current != null) {
            if (!current.isDone()) {
                pending.cancel();
            }
            pending = null;
        }
        // The replacement ModeCommand is sent only if a keep-alive was running.
        cancelKeepAlive(new ModeCommand(null, 3));
        pending = commandSession;
        ((ControllerHandler) host).obtainMessage(2, commandSession).sendToTarget();
    }

    public void submit(CommandSession commandSession) {
        start(commandSession);
    }

    public void setState(StateHolder.State state, int progress) {
        // Any state other than READY, or READY while a keep-alive exists, is simply posted;
        // OFFLINE also sets the offline flag.
        if (state != StateHolder.State.READY || keepAlive != null) {
            ((ControllerHandler) host).postState(state, progress);
            if (state == StateHolder.State.OFFLINE) {
                offline = true;
                return;
            }
            return;
        }
        // READY with no keep-alive creates one that posts READY on each progress report,
        // dispatches it, and passes it to the handler's postDelayed with 5000 and
        // Integer.MAX_VALUE.
        keepAlive = new ModeCommand(new CommandSession.Callback() {
            @Override
            public void onProgress(CommandSession session, int result) {
                ((ControllerHandler) host).postState(StateHolder.State.READY, 0);
            }
        }, 2);
        ((ControllerHandler) host).obtainMessage(2, keepAlive).sendToTarget();
        ((ControllerHandler) host).postDelayed(keepAlive, 5000, Integer.MAX_VALUE);
    }

    public final void cancelKeepAlive(CommandSession commandSession) {
        CommandSession commandSession2 = this.keepAlive;
        if (commandSession2 != null) {
            commandSession2.cancel();
            this.keepAlive = null;
            // The argument is dispatched only when a keep-alive was cancelled; with no keep-alive,
            // it is dropped unsent.
            if (commandSession != null) {
                ((ControllerHandler) this.host).obtainMessage(2, commandSession).sendToTarget();
            }
        }
    }
}
