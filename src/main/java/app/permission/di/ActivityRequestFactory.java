package app.permission.di;

import android.app.Activity;

import app.permission.request.permissions.ActivityPermissionRequester;
import n.o.a.p;
import org.braretro.util.g;
import org.braretro.util.h;
import org.braretro.util.j_2;

/**
 * Stateless factory, shared through instance; builds a new ActivityPermissionRequester from the
 * two values passed in.
 */
public final class ActivityRequestFactory extends h implements p {
    public static final ActivityRequestFactory instance = new ActivityRequestFactory();

    public ActivityRequestFactory() {
        super(2);
    }

    @Override // n.o.a.p
    public Object h(Object obj, Object obj2) {
        b.h.c.m.a definitionScope = (b.h.c.m.a) obj;
        b.h.c.j.a parametersHolder = (b.h.c.j.a) obj2;
        g.d(definitionScope, "$this$factory");
        g.d(parametersHolder, "$dstr$activity$requestCode");
        // Parameters are positional: index 0 must be the Activity and index 1 the request code,
        // boxed as a Number and unboxed here.
        return new ActivityPermissionRequester((Activity) parametersHolder.a(0, j_2.a(Activity.class)), ((Number) parametersHolder.a(1, j_2.a(Integer.class))).intValue());
    }
}
