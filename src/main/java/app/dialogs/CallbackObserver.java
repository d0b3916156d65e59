package app.dialogs;

import app.scan.state.Event;
import org.fenvinia.acmc.main_screen.view.MainActivity;

/**
 * Observer that passes every delivered event to the callback fixed at construction.
 */
public final class CallbackObserver implements j.o.t {
    public final n.o.a.l_2 callback;

    public CallbackObserver(n.o.a.l_2 clickAction) {
        this.callback = clickAction;
    }

    @Override
    public final void a(Object obj) {
        n.o.a.l_2 clickAction = this.callback;
        // Every value delivered here must be an Event; anything else throws ClassCastException.
        Event event = (Event) obj;
        int ZERO = MainActivity.ZERO;
        n.o.b.g.d(clickAction, "$tmp0");
        clickAction.i(event);
    }
}
