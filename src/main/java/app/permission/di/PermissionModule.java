/*
 * Holds the Koin module that PermissionModuleDefinition fills, built once when this class loads.
 */
package app.permission.di;

import org.koin.core.module.Module;
import org.koin.dsl.ModuleKt;

public final class PermissionModule {
    public static final Module module = ModuleKt.module(false, PermissionModuleDefinition.instance);
}
