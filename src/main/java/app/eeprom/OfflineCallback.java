/*
 * Posts OFFLINE straight to the controller handler on every progress report of the command it is
 * attached to, without going through Session.setState.
 */
package app.eeprom;

import app.access.api.DeviceController.ControllerHandler;
import app.access.api.StateHolder;
import app.packet.CommandSession;

public class OfflineCallback implements CommandSession.Callback {
    public final Session session;

    public OfflineCallback(Session session) {
        this.session = session;
    }

    @Override
    public void onProgress(CommandSession session, int result) {
        ((ControllerHandler) this.session.host).postState(StateHolder.State.OFFLINE, 0);
    }
}
