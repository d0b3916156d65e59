/*
 * Koin factory lambda that builds an ActivityRequest for a given activity and request code;
 * PermissionModuleDefinition registers it under ActivityRequest.
 */
package app.permission.di;

import android.app.Activity;

import app.ui.animation.ActivityRequest;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

public final class DialogServiceFactory extends Lambda implements Function2 {
    public static final DialogServiceFactory instance = new DialogServiceFactory();

    public DialogServiceFactory() {
        super(2);
    }

    @Override // Function2
    public Object invoke(Object obj, Object obj2) {
        Scope definitionScope = (Scope) obj;
        ParametersHolder parametersHolder = (ParametersHolder) obj2;
        Intrinsics.checkNotNullParameter(definitionScope, "$this$factory");
        Intrinsics.checkNotNullParameter(parametersHolder, "$dstr$activity$requestCode");
        // Reads parameters by position, the Activity first and the Integer request code second,
        // unboxing the code through Number. The scope is only null-checked, and a wrong order or
        // count fails at lookup.
        return new ActivityRequest((Activity) parametersHolder.elementAt(0, Reflection.getOrCreateKotlinClass(Activity.class)), ((Number) parametersHolder.elementAt(1, Reflection.getOrCreateKotlinClass(Integer.class))).intValue());
    }
}
