package app.dialogs;

import android.view.View;

import n.o.a.l_2;
import org.braretro.util.g;
import org.fenvinia.acmc.main_screen.view.MainActivity;

/**
 * Forwards each click to the wrapped handler, passing the clicked view as its argument.
 */
public final class ViewClickForwarder3 implements View.OnClickListener {
    public final l_2 handler;

    public ViewClickForwarder3(l_2 handler) {
        this.handler = handler;
    }

    @Override
    public final void onClick(View view) {
        l_2 handler = this.handler;
        int i = MainActivity.ZERO;
        g.d(handler, "$tmp0");
        handler.i(view);
    }
}
