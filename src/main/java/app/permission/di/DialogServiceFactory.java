package app.permission.di;

import android.app.Activity;

import app.ui.animation.ActivityRequest;
import n.o.a.p;
import org.braretro.util.g;
import org.braretro.util.h;
import org.braretro.util.j_2;

/**
 * Stateless factory, shared through instance; builds a new ActivityRequest from the two values
 * passed in.
 */
public final class DialogServiceFactory extends h implements p {
    public static final DialogServiceFactory instance = new DialogServiceFactory();

    public DialogServiceFactory() {
        super(2);
    }

    @Override // n.o.a.p
    public Object h(Object obj, Object obj2) {
        b.h.c.m.a definitionScope = (b.h.c.m.a) obj;
        b.h.c.j.a parametersHolder = (b.h.c.j.a) obj2;
        g.d(definitionScope, "$this$factory");
        g.d(parametersHolder, "$dstr$activity$requestCode");
        // Callers must pass the Activity first and the request code second, as for the other two
        // factories.
        return new ActivityRequest((Activity) parametersHolder.a(0, j_2.a(Activity.class)), ((Number) parametersHolder.a(1, j_2.a(Integer.class))).intValue());
    }
}
