/*
 * Zero-argument success callback that resumes the stored continuation with true, letting a
 * coroutine suspended on a callback request continue. Invoking it twice would resume the
 * continuation twice, which throws.
 */
package app.permission.request;

import kotlinx.coroutines.CancellableContinuation;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

public final class OnGrantedResumeCallback extends Lambda implements Function0 {
    public final CancellableContinuation<Boolean> continuation;

    public OnGrantedResumeCallback(CancellableContinuation<? super Boolean> continuation) {
        super(0);
        this.continuation = (CancellableContinuation<Boolean>) continuation;
    }

    @Override // Function0
    public Object invoke() {
        this.continuation.resumeWith(Boolean.TRUE);
        return Unit.INSTANCE;
    }
}
