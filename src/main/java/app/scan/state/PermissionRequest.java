/*
 * Event that pairs a Requirement with a no-argument callback named onSuccess. Both are checked for
 * null at construction and stored unchanged for whoever handles the event.
 */
package app.scan.state;

import app.location.provider.Requirement;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

public final class PermissionRequest extends Event {
    public final Requirement request;
    public final Function0<Unit> onSuccess;

    public PermissionRequest(Requirement request, Function0<Unit> onSuccess) {
        Intrinsics.checkNotNullParameter(request, "request");
        Intrinsics.checkNotNullParameter(onSuccess, "onSuccess");
        this.request = request;
        this.onSuccess = onSuccess;
    }
}
