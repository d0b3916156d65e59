/*
 * Koin viewModel definition that builds a new MainViewModelImpl on each invocation. It resolves
 * Context from the scope and also wraps it in a new MailDatabase. The parameters holder is only
 * null-checked.
 */
package app.di;

import android.content.Context;

import app.access.api.MailDatabase;
import app.device.main.MainViewModelImpl;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

public final class ReaderViewModelDefinition extends Lambda implements Function2 {
    public static final ReaderViewModelDefinition INSTANCE = new ReaderViewModelDefinition();

    public ReaderViewModelDefinition() {
        super(2);
    }

    @Override
    public final Object invoke(Object scope, Object parameters) {
        Scope receiver = (Scope) scope;
        Intrinsics.checkNotNullParameter(receiver, "$this$viewModel");
        Intrinsics.checkNotNullParameter((ParametersHolder) parameters, "it");
        // Context is resolved twice with no qualifier, so both arguments get the Context the scope
        // is bound to.
        return new MainViewModelImpl((Context) receiver.get(Reflection.getOrCreateKotlinClass(Context.class), null, null), new MailDatabase((Context) receiver.get(Reflection.getOrCreateKotlinClass(Context.class), null, null)));
    }
}
