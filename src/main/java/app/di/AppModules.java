package app.di;

import app.permission.di.PermissionModule;

import java.util.List;

public final class AppModules {
    /**
     * Holds the main module first, then the permission module.
     */
    public static final List<b.h.c.i.a> modules = n.l.c.d(new b.h.c.i.a[]{MainModule.module, PermissionModule.module});
}
