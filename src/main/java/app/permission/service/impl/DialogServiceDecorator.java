package app.permission.service.impl;

import android.app.Activity;
import android.content.DialogInterface;

import app.device.DeviceUtilsKt;
import n.m.i_2;
import org.braretro.util.g;

/**
 * Puts a dialog with caller-supplied title and button texts in front of another service's enable
 * request.
 */
public final class DialogServiceDecorator implements Service {
    public final int negativeRes;
    public final int positiveRes;
    public final Service service;
    public final int titleRes;

    public DialogServiceDecorator(Service service, int titleRes, int positiveRes, int negativeRes) {
        g.d(service, "service");
        this.service = service;
        this.titleRes = titleRes;
        this.positiveRes = positiveRes;
        this.negativeRes = negativeRes;
    }

    @Override // app.permission.service.impl.Service
    public boolean isEnabled() {
        // Whether the service counts as enabled comes only from the wrapped service.
        return this.service.isEnabled();
    }

    @Override // app.permission.service.impl.Service
    public boolean shouldRequest(int i) {
        return DeviceUtilsKt.isFlagSet(this);
    }

    @Override // app.permission.service.impl.Service
    public Object requestEnable(final Activity activity, final int requestCode, n.m.d<? super Boolean> continuation) {
        // Only the two dialog buttons pass a result to this wrapped continuation.
        final i_2 safeContinuation = new i_2<>(k.b.a.c.a.I(continuation));
        j.b.c.i_2.a alertDialogBuilder = new j.b.c.i_2.a(activity);
        alertDialogBuilder.c(this.titleRes);
        // The wrapped service is only asked to enable after the positive button is pressed, inside
        // a new coroutine.
        alertDialogBuilder.g(this.positiveRes, new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public final void onClick(DialogInterface dialogInterface, int which) {
                // Hands the request to the wrapped service in a new coroutine
                k.b.a.c.a.O(k.b.a.c.a.a(), null, 0, new RequestEnableBlock(safeContinuation, service, activity, requestCode, null), 3, null);
            }
        });
        // The negative button completes the request with FALSE without touching the wrapped
        // service.
        alertDialogBuilder.e(this.negativeRes, new DialogCancelListener(safeContinuation));
        alertDialogBuilder.a.m = false;
        alertDialogBuilder.a().show();
        return safeContinuation.a();
    }
}
