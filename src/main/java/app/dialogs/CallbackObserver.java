/*
 * Adapts a Kotlin function to a LiveData Observer. Each value the observed LiveData delivers is
 * cast to an Event and passed to the stored function.
 */
package app.dialogs;

import app.scan.state.Event;
import org.fenvinia.acmc.main_screen.view.MainActivity;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;
import androidx.lifecycle.Observer;

public final class CallbackObserver implements Observer {
    public final Function1 callback;

    public CallbackObserver(Function1 clickAction) {
        this.callback = clickAction;
    }

    @Override
    public final void onChanged(Object obj) {
        Function1 clickAction = this.callback;
        // A delivered value that is not an Event throws a ClassCastException here, before the
        // callback runs.
        Event event = (Event) obj;
        int ZERO = MainActivity.ZERO;
        Intrinsics.checkNotNullParameter(clickAction, "$tmp0");
        clickAction.invoke(event);
    }
}
