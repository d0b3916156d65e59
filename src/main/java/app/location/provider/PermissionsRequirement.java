/*
 * Requirement made only of runtime permissions: it offers no services and is met when the context
 * holds every listed permission.
 */
package app.location.provider;

import android.content.Context;

import app.permission.service.impl.Service;
import kotlin.jvm.internal.Intrinsics;
import androidx.core.content.ContextCompat;

public final class PermissionsRequirement implements Requirement {
    public final Context context;
    public final String[] permissions;

    public PermissionsRequirement(Context context, String[] permissions) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(permissions, "permissions");
        this.context = context;
        this.permissions = permissions;
    }

    @Override // app.location.provider.Requirement
    public String[] getPermissions() {
        return this.permissions;
    }

    @Override // app.location.provider.Requirement
    public Service[] getServices() {
        // Returns a fresh empty array, so callers find no services to enable.
        return new Service[0];
    }

    @Override // app.location.provider.Requirement
    public boolean isGranted() {
        boolean z;
        String[] strArr = this.permissions;
        int length = strArr.length;
        int i = 0;
        // Returns false at the first permission whose check is not PERMISSION_GRANTED (0), and an
        // empty array skips the loop and yields true. For example, an ungranted [CAMERA] gives
        // false, while [] gives true.
        while (i < length) {
            String str = strArr[i];
            if (ContextCompat.checkSelfPermission(this.context, str) == 0) {
                z = true;
            } else {
                z = false;
            }
            if (!z) {
                return false;
            }
            i++;
        }
        return true;
    }
}
