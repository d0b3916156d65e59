/*
 * Granted callback that resumes a waiting coroutine with true, so a suspended permission request
 * returns true. It must be invoked at most once, since resuming the same continuation again
 * throws.
 */
package app.permission.request;

import kotlinx.coroutines.CancellableContinuation;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

public final class OnGrantedCallback extends Lambda implements Function0 {
    public final CancellableContinuation<Boolean> continuation;

    public OnGrantedCallback(CancellableContinuation<? super Boolean> continuation) {
        super(0);
        this.continuation = (CancellableContinuation<Boolean>) continuation;
    }

    @Override // Function0
    public Object invoke() {
        this.continuation.resumeWith(Boolean.TRUE);
        return Unit.INSTANCE;
    }
}
