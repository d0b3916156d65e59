package app.permission;

import n.j_2;
import org.braretro.util.h;

public final class NoOpCallback extends h implements n.o.a.a {
    public static final NoOpCallback instance = new NoOpCallback();

    public NoOpCallback() {
        super(0);
    }

    @Override // n.o.a.a
    public Object b() {
        return j_2.a;
    }
}
