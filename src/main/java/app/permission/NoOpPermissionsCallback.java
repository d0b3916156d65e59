package app.permission;

import n.j_2;
import n.o.a.l_2;
import org.braretro.util.g;
import org.braretro.util.h;

/**
 * Shared do-nothing denial callback; the array is received but never used.
 */
public final class NoOpPermissionsCallback extends h implements l_2 {
    public static final NoOpPermissionsCallback instance = new NoOpPermissionsCallback();

    public NoOpPermissionsCallback() {
        super(1);
    }

    @Override // n.o.a.l_2
    public Object i(Object obj) {
        g.d((String[]) obj, "it");
        return j_2.a;
    }
}
