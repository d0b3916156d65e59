package device.menu;

import n.j_2;
import n.o.a.a;
import org.braretro.util.h;

public final class NoOpAction extends h implements a<j_2> {
    /**
     * One shared instance; running it has no side effect.
     */
    public static final NoOpAction INSTANCE;

    @Override
    public j_2 b() {
        return j_2.a;
    }

    static {
        INSTANCE = new NoOpAction();
    }

    public NoOpAction() {
        super(0);
    }

}
