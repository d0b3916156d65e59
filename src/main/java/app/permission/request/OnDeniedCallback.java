package app.permission.request;

import f.a.g;
import n.j_2;
import n.o.a.l_2;
import org.braretro.util.h;

/**
 * Reports a denial as Boolean.FALSE; the list of denied permissions is received but not otherwise
 * used.
 */
public final class OnDeniedCallback extends h implements l_2 {
    public final g<Boolean> continuation;

    public OnDeniedCallback(g<? super Boolean> continuation) {
        super(1);
        this.continuation = (g<Boolean>) continuation;
    }

    @Override // n.o.a.l_2
    public Object i(Object obj) {
        n.o.b.g.d((String[]) obj, "it");
        this.continuation.g(Boolean.FALSE);
        return j_2.a;
    }
}
