package app.permission.di;

import app.device.DeviceUtilsKt;

public final class PermissionModule {
    /**
     * Module whose contents are declared by PermissionModuleDefinition.
     */
    public static final b.h.c.i.a module = DeviceUtilsKt.createModule(false, false, PermissionModuleDefinition.instance, 3);
}
