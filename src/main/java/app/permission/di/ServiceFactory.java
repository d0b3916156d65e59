/*
 * Koin factory lambda that builds a ServiceRequesterImpl bound to one activity and request code;
 * PermissionModuleDefinition registers it under ServiceRequester.
 */
package app.permission.di;

import android.app.Activity;

import app.permission.service.ServiceRequesterImpl;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

public final class ServiceFactory extends Lambda implements Function2 {
    public static final ServiceFactory instance = new ServiceFactory();

    public ServiceFactory() {
        super(2);
    }

    @Override // Function2
    public Object invoke(Object obj, Object obj2) {
        Scope definitionScope = (Scope) obj;
        ParametersHolder parametersHolder = (ParametersHolder) obj2;
        Intrinsics.checkNotNullParameter(definitionScope, "$this$factory");
        Intrinsics.checkNotNullParameter(parametersHolder, "$dstr$activity$requestCode");
        // Position matters: parameter 0 is cast to Activity and parameter 1 to Number for the
        // request code, so callers must pass exactly that order. A different order or count fails
        // only when the requester is resolved.
        return new ServiceRequesterImpl((Activity) parametersHolder.elementAt(0, Reflection.getOrCreateKotlinClass(Activity.class)), ((Number) parametersHolder.elementAt(1, Reflection.getOrCreateKotlinClass(Integer.class))).intValue());
    }
}
