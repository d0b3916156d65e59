/*
 * Callback for services left disabled: it resumes the waiting coroutine with false, so the
 * suspended service request reports failure. The Service array is only null-checked, and one call
 * at most is allowed, since a second resume throws.
 */
package app.permission.request;

import app.permission.service.impl.Service;
import kotlinx.coroutines.CancellableContinuation;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;

public final class OnServicesDeniedCallback extends Lambda implements Function1 {
    public final CancellableContinuation<Boolean> continuation;

    public OnServicesDeniedCallback(CancellableContinuation<? super Boolean> continuation) {
        super(1);
        this.continuation = (CancellableContinuation<Boolean>) continuation;
    }

    @Override // Function1
    public Object invoke(Object obj) {
        Intrinsics.checkNotNullParameter((Service[]) obj, "it");
        this.continuation.resumeWith(Boolean.FALSE);
        return Unit.INSTANCE;
    }
}
