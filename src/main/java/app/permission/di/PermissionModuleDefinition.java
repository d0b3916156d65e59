package app.permission.di;

import app.device.DeviceUtilsKt;
import app.ui.animation.ActivityRequest;
import app.permission.PermissionRequester;
import app.permission.service.ServiceRequester;
import n.l.e;
import n.o.a.l_2;
import org.braretro.util.g;
import org.braretro.util.h;
import org.braretro.util.j_2;

/**
 * Declares the three requester types this module can build, each bound to the factory that
 * constructs it.
 */
public final class PermissionModuleDefinition extends h implements l_2 {
    public static final PermissionModuleDefinition instance = new PermissionModuleDefinition();

    public PermissionModuleDefinition() {
        super(1);
    }

    @Override // n.o.a.l_2
    public Object i(Object obj) {
        b.h.c.i.a moduleDefinition = (b.h.c.i.a) obj;
        g.d(moduleDefinition, "$this$module");
        ActivityRequestFactory activityRequestFactory = ActivityRequestFactory.instance;
        // Each definition gets its own options object; they are not shared between the three.
        b.h.c.f.d options = moduleDefinition.a(false, false);
        b.h.c.k.a qualifier = moduleDefinition.c;
        e secondaryTypes = e.m;
        // All three bindings use this Factory kind together with the module's qualifier and the
        // same secondary types.
        b.h.c.f.c definitionKind = b.h.c.f.c.Factory;
        // Binds PermissionRequester to ActivityRequestFactory, so lookups by the interface type
        // return ActivityPermissionRequester.
        b.h.c.f.a beanDefinition = new b.h.c.f.a<>(qualifier, j_2.a(PermissionRequester.class), null, activityRequestFactory, definitionKind, secondaryTypes, options, null, 128);
        DeviceUtilsKt.addDefinition(moduleDefinition.f, beanDefinition);
        ServiceFactory serviceFactory = ServiceFactory.instance;
        b.h.c.f.d options2 = moduleDefinition.a(false, false);
        b.h.c.k.a qualifier2 = moduleDefinition.c;
        // Binds ServiceRequester to ServiceFactory, which returns ActivityServiceRequester.
        b.h.c.f.a beanDefinition2 = new b.h.c.f.a<>(qualifier2, j_2.a(ServiceRequester.class), null, serviceFactory, definitionKind, secondaryTypes, options2, null, 128);
        DeviceUtilsKt.addDefinition(moduleDefinition.f, beanDefinition2);
        DialogServiceFactory dialogServiceFactory = DialogServiceFactory.instance;
        b.h.c.f.d options3 = moduleDefinition.a(false, false);
        b.h.c.k.a qualifier3 = moduleDefinition.c;
        // Bound under the concrete ActivityRequest type, not an interface, so lookups must ask for
        // ActivityRequest itself.
        b.h.c.f.a beanDefinition3 = new b.h.c.f.a<>(qualifier3, j_2.a(ActivityRequest.class), null, dialogServiceFactory, definitionKind, secondaryTypes, options3, null, 128);
        DeviceUtilsKt.addDefinition(moduleDefinition.f, beanDefinition3);
        return n.j_2.a;
    }
}
