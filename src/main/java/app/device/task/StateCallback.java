package app.device.task;

import app.access.api.DeviceController;
import app.access.api.StateHolder;
import app.access.api.StateHolder.State;
import app.packet.CommandSession;
import app.write.WriteStep;

/**
 * On every onProgress, whatever the progress, this stores mode on the session. The WriteStep of that
 * mode picks the next state, and unknown steps go to READY.
 */
public class StateCallback implements CommandSession.Callback {
    public final int mode;
    public final DeviceSession machine;

    public StateCallback(DeviceSession machine2, int mode2) {
        this.machine = machine2;
        this.mode = mode2;
    }

    @Override
    public void onProgress(CommandSession session, int progress) {
        // The switch reads mode back from the session, so it must be stored first.
        this.machine.mode = this.mode;
        StateHolder controller = this.machine.controller;
        switch (WriteStep.toStep(this.machine.mode)) {
            case 1:
                ((DeviceController.ControllerHandler) controller).setState(State.ISSUING_MASTER_ID, 0);
                return;
            case 2:
                ((DeviceController.ControllerHandler) controller).setState(State.ISSUING_MIFARE_CLASSIC, 0);
                return;
            case 3:
                ((DeviceController.ControllerHandler) controller).setState(State.ISSUING_MIFARE_PLUS, 0);
                return;
            default:
                ((DeviceController.ControllerHandler) controller).setState(State.READY, 0);
                return;
        }
    }
}
