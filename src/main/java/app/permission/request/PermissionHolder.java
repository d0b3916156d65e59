/*
 * Static slots that share one pending requirement and its waiting continuation across the whole
 * app.
 */
package app.permission.request;

import app.location.provider.Requirement;

public final class PermissionHolder {
    public static Requirement requirement;
    public static kotlin.coroutines.Continuation<? super Boolean> continuation;
}
