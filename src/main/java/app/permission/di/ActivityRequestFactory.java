/*
 * Koin factory lambda that builds a PermissionRequester2 from the parameters given at lookup;
 * PermissionModuleDefinition registers it under PermissionRequester.
 */
package app.permission.di;

import android.app.Activity;

import app.permission.PermissionRequester2;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

public final class ActivityRequestFactory extends Lambda implements Function2 {
    public static final ActivityRequestFactory instance = new ActivityRequestFactory();

    public ActivityRequestFactory() {
        super(2);
    }

    @Override // Function2
    public Object invoke(Object obj, Object obj2) {
        Scope definitionScope = (Scope) obj;
        ParametersHolder parametersHolder = (ParametersHolder) obj2;
        Intrinsics.checkNotNullParameter(definitionScope, "$this$factory");
        Intrinsics.checkNotNullParameter(parametersHolder, "$dstr$activity$requestCode");
        // Parameters are read by position: element 0 must be the Activity and element 1 the
        // Integer request code. If they are swapped or one is left out, this fails when the
        // instance is requested, not at registration.
        return new PermissionRequester2((Activity) parametersHolder.elementAt(0, Reflection.getOrCreateKotlinClass(Activity.class)), ((Number) parametersHolder.elementAt(1, Reflection.getOrCreateKotlinClass(Integer.class))).intValue());
    }
}
