/*
 * When run, posts OFFLINE to the controller handler unless the session's offline flag shows that
 * Session.setState already reported that state.
 */
package app.eeprom;

import app.access.api.DeviceController.ControllerHandler;
import app.access.api.StateHolder;

public class OfflineTimer implements Runnable {
    public final Session session;

    public OfflineTimer(Session session) {
        this.session = session;
    }

    @Override
    public void run() {
        if (!this.session.offline) {
            ((ControllerHandler) this.session.host).postState(StateHolder.State.OFFLINE, 0);
        }
    }
}
