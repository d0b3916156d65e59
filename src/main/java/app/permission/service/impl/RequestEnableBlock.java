package app.permission.service.impl;

import android.app.Activity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Coroutine block that asks the wrapped service to enable itself and resumes the waiting request
 * with the answer (see enableServiceWithDialog).
 */
public final class RequestEnableBlock implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final Continuation<Boolean> continuation;
    public final Service service;
    public final Activity activity;
    public final int requestCode;

    /**
     * The last argument is not used; the block's own continuation comes with each invoke.
     */
    @SuppressWarnings("unchecked")
    public RequestEnableBlock(Continuation<? super Boolean> continuation, Service service, Activity activity,
            int requestCode, Continuation<?> completion) {
        this.continuation = (Continuation<Boolean>) continuation;
        this.service = service;
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super Unit> completion) {
        return EnableServiceWithDialogKt.enableServiceWithDialog(service, continuation, activity, requestCode, completion);
    }
}
