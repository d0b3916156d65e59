/*
 * Coroutine body that asks the view model to connect; it keeps only the view model reference and
 * never suspends.
 */
package app.device.main;

import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

@DebugMetadata(c = "org.fenvinia.acmc.main_screen.view_model.MainActivityViewModelImpl$onFactoryResetApproved$1$1", f = "MainActivityViewModelImpl.kt", l = {}, m = "invokeSuspend")
public final class FactoryResetCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainViewModelImpl viewModel;

    @Override // Function2
    public Object invoke(Object coroutineScope, Object continuation) {
        // invoke runs the body inline: it neither builds a new instance nor calls invokeSuspend,
        // and it reads the continuation's context but discards it.
        Continuation cont = (Continuation) continuation;
        MainViewModelImpl viewModel = this.viewModel;
        if (cont != null) {
            cont.getContext();
        }
        Unit unit = Unit.INSTANCE;
        // Unit is never a failure value, so this check cannot throw here.
        ResultKt.throwOnFailure(unit);
        viewModel.requestConnect();
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        // Reached when a launched instance built by create resumes; the effect is the same as
        // invoke.
        ResultKt.throwOnFailure($result);
        this.viewModel.requestConnect();
        return Unit.INSTANCE;
    }

    public FactoryResetCoroutine(MainViewModelImpl viewModel, Continuation<? super FactoryResetCoroutine> dVar) {
        // Arity 2 matches the scope and continuation parameters of invoke.
        super(2, (Continuation) dVar);
        this.viewModel = viewModel;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new FactoryResetCoroutine(this.viewModel, (Continuation) completion);
    }
}
