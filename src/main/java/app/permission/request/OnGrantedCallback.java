package app.permission.request;

import f.a.g;
import n.j_2;
import org.braretro.util.h;

/**
 * Reports a grant by passing Boolean.TRUE to the continuation given at construction.
 */
public final class OnGrantedCallback extends h implements n.o.a.a {
    public final g<Boolean> continuation;

    public OnGrantedCallback(g<? super Boolean> continuation) {
        super(0);
        this.continuation = (g<Boolean>) continuation;
    }

    @Override // n.o.a.a
    public Object b() {
        this.continuation.g(Boolean.TRUE);
        return j_2.a;
    }
}
