package app.permission.di;

import android.app.Activity;

import app.permission.request.service.ActivityServiceRequester;
import n.o.a.p;
import org.braretro.util.g;
import org.braretro.util.h;
import org.braretro.util.j_2;

/**
 * Stateless factory, shared through instance; builds a new ActivityServiceRequester from the two
 * values passed in.
 */
public final class ServiceFactory extends h implements p {
    public static final ServiceFactory instance = new ServiceFactory();

    public ServiceFactory() {
        super(2);
    }

    @Override // n.o.a.p
    public Object h(Object obj, Object obj2) {
        b.h.c.m.a definitionScope = (b.h.c.m.a) obj;
        b.h.c.j.a parametersHolder = (b.h.c.j.a) obj2;
        g.d(definitionScope, "$this$factory");
        g.d(parametersHolder, "$dstr$activity$requestCode");
        // Same parameter order as the permission factory: Activity at index 0, integer request
        // code at index 1.
        return new ActivityServiceRequester((Activity) parametersHolder.a(0, j_2.a(Activity.class)), ((Number) parametersHolder.a(1, j_2.a(Integer.class))).intValue());
    }
}
