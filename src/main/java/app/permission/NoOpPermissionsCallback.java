/*
 * Shared one-argument callback that ignores the denied permission array and returns Unit.
 */
package app.permission;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class NoOpPermissionsCallback extends Lambda implements Function1 {
    public static final NoOpPermissionsCallback instance = new NoOpPermissionsCallback();

    public NoOpPermissionsCallback() {
        super(1);
    }

    @Override // Function1
    public Object invoke(Object obj) {
        // Still rejects null, and throws ClassCastException when given anything but a String
        // array.
        Intrinsics.checkNotNullParameter((String[]) obj, "it");
        return Unit.INSTANCE;
    }
}
