/*
 * Shared zero-argument callback that does nothing and returns Unit, for callers that must pass a
 * success function but need none.
 */
package app.permission;

import kotlin.Unit;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

public final class NoOpCallback extends Lambda implements Function0 {
    public static final NoOpCallback instance = new NoOpCallback();

    public NoOpCallback() {
        super(0);
    }

    @Override // Function0
    public Object invoke() {
        return Unit.INSTANCE;
    }
}
