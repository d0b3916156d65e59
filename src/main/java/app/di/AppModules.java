/*
 * Lists the Koin modules to load: the application module from AppModules2, then
 * PermissionModule.module.
 */
package app.di;

import app.permission.di.PermissionModule;

import java.util.List;

import kotlin.collections.CollectionsKt;
import org.koin.core.module.Module;

public final class AppModules {
    public static final List<Module> modules = CollectionsKt.listOf(new Module[]{AppModules2.INSTANCE.getAppModule(), PermissionModule.module});
}
