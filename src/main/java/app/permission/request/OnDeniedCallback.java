/*
 * Denied-permissions callback that resumes a waiting coroutine with false, turning a
 * callback-style permission request into a suspended boolean result. The denied array is only
 * null-checked, and the callback must run at most once, because a second resume throws.
 */
package app.permission.request;

import kotlinx.coroutines.CancellableContinuation;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;

public final class OnDeniedCallback extends Lambda implements Function1 {
    public final CancellableContinuation<Boolean> continuation;

    public OnDeniedCallback(CancellableContinuation<? super Boolean> continuation) {
        super(1);
        this.continuation = (CancellableContinuation<Boolean>) continuation;
    }

    @Override // Function1
    public Object invoke(Object obj) {
        Intrinsics.checkNotNullParameter((String[]) obj, "it");
        this.continuation.resumeWith(Boolean.FALSE);
        return Unit.INSTANCE;
    }
}
