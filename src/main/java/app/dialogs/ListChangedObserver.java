package app.dialogs;

import java.util.List;

import j.o.t;
import n.o.a.l_2;
import org.braretro.util.g;
import org.fenvinia.acmc.main_screen.view.MainActivity;

/**
 * Observer that passes each observed value on to the wrapped handler.
 */
public final class ListChangedObserver implements t {
    public final l_2 owner;

    public ListChangedObserver(l_2 owner) {
        this.owner = owner;
    }

    @Override
    public final void a(Object obj) {
        l_2 owner = this.owner;
        // A value that is not a List throws ClassCastException at this cast.
        List list = (List) obj;
        int i = MainActivity.ZERO;
        g.d(owner, "$tmp0");
        owner.i(list);
    }
}
