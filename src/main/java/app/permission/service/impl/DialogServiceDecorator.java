/*
 * Wraps another Service so that asking to enable it first shows a confirmation dialog. Status
 * checks pass through to the wrapped service, while requestEnable suspends its caller until a
 * button is pressed. Cancel resumes with false, and confirm starts a main-scope coroutine that
 * receives the same continuation along with the wrapped service, activity and request code.
 */
package app.permission.service.impl;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import app.device.DeviceUtilsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.SafeContinuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.jvm.internal.Intrinsics;

public final class DialogServiceDecorator implements Service {
    public final int negativeRes;
    public final int positiveRes;
    public final Service service;
    public final int titleRes;

    public DialogServiceDecorator(Service service, int titleRes, int positiveRes, int negativeRes) {
        Intrinsics.checkNotNullParameter(service, "service");
        this.service = service;
        this.titleRes = titleRes;
        this.positiveRes = positiveRes;
        this.negativeRes = negativeRes;
    }

    @Override // app.permission.service.impl.Service
    public boolean isEnabled() {
        return this.service.isEnabled();
    }

    @Override // app.permission.service.impl.Service
    public boolean shouldRequest(int i) {
        return DeviceUtilsKt.isFlagSet(this);
    }

    @Override // app.permission.service.impl.Service
    public Object requestEnable(final Activity activity, final int requestCode, Continuation<? super Boolean> continuation) {
        // A SafeContinuation over the intercepted caller can be resumed by a listener either
        // before or after getOrThrow; resuming it a second time throws.
        final SafeContinuation safeContinuation = new SafeContinuation<>(IntrinsicsKt.intercepted(continuation));
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        // The title resource is shown as the dialog's message.
        alertDialogBuilder.setMessage(this.titleRes);
        alertDialogBuilder.setPositiveButton(this.positiveRes, new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public final void onClick(DialogInterface dialogInterface, int which) {
                // Hands the request to the wrapped service in a new coroutine
                BuildersKt.launch(CoroutineScopeKt.MainScope(), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new RequestEnableBlock(safeContinuation, service, activity, requestCode, null));
            }
        });
        alertDialogBuilder.setNegativeButton(this.negativeRes, new DialogCancelListener(safeContinuation));
        // With back-press and outside-tap dismissal turned off, the dialog closes only through a
        // button, and the caller stays suspended until one is pressed.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.create().show();
        // Returns the value at once if a button has already resumed the continuation; otherwise it
        // returns the suspension marker, which makes the caller wait.
        return safeContinuation.getOrThrow();
    }
}
