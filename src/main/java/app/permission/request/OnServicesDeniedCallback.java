package app.permission.request;

import app.permission.service.impl.Service;
import f.a.g;
import n.j_2;
import n.o.a.l_2;
import org.braretro.util.h;

/**
 * Reports that services were not enabled by passing Boolean.FALSE; which services failed is
 * ignored.
 */
public final class OnServicesDeniedCallback extends h implements l_2 {
    public final g<Boolean> continuation;

    public OnServicesDeniedCallback(g<? super Boolean> continuation) {
        super(1);
        this.continuation = (g<Boolean>) continuation;
    }

    @Override // n.o.a.l_2
    public Object i(Object obj) {
        n.o.b.g.d((Service[]) obj, "it");
        this.continuation.g(Boolean.FALSE);
        return j_2.a;
    }
}
