package app.permission.request;

import f.a.g;
import n.j_2;
import org.braretro.util.h;

/**
 * Same behaviour as OnGrantedCallback: passes Boolean.TRUE to the stored continuation.
 */
public final class OnGrantedResumeCallback extends h implements n.o.a.a {
    public final g<Boolean> continuation;

    public OnGrantedResumeCallback(g<? super Boolean> continuation) {
        super(0);
        this.continuation = (g<Boolean>) continuation;
    }

    @Override // n.o.a.a
    public Object b() {
        this.continuation.g(Boolean.TRUE);
        return j_2.a;
    }
}
