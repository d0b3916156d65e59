/*
 * Requirement that combines runtime permissions with system services, both supplied by the caller.
 * isGranted holds only when every permission is granted and every service reports enabled, and
 * empty arrays count as met.
 */
package app.location.provider;

import android.content.Context;

import app.permission.service.impl.Service;
import kotlin.jvm.internal.Intrinsics;
import androidx.core.content.ContextCompat;

public final class PermissionsAndServicesRequirement implements Requirement {
    public final Context context;
    public final String[] permissions;
    public final Service[] services;

    /**
     * Keeps the arrays as passed, and the getters return those same references, so later changes
     * to an array change what isGranted checks.
     */
    public PermissionsAndServicesRequirement(Context context, String[] permissions, Service[] services) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(permissions, "permissions");
        Intrinsics.checkNotNullParameter(services, "services");
        this.context = context;
        this.permissions = permissions;
        this.services = services;
    }

    @Override // app.location.provider.Requirement
    public String[] getPermissions() {
        return this.permissions;
    }

    @Override // app.location.provider.Requirement
    public Service[] getServices() {
        return this.services;
    }

    @Override // app.location.provider.Requirement
    public boolean isGranted() {
        boolean z;
        boolean z2;
        String[] strArr = this.permissions;
        int length = strArr.length;
        int i = 0;
        // z ends true only if the loop runs past the last permission; the first permission whose
        // check is not PERMISSION_GRANTED (0) stops it with z false.
        while (true) {
            if (i >= length) {
                z = true;
                break;
            }
            String str = strArr[i];
            if (ContextCompat.checkSelfPermission(this.context, str) == 0) {
                z2 = true;
            } else {
                z2 = false;
            }
            if (!z2) {
                z = false;
                break;
            }
            i++;
        }
        boolean z3 = false;
        // Services are queried only after every permission has passed. For example, with
        // permission A granted and B denied, the loop stops at B and no isEnabled call is made.
        if (z) {
            Service[] serviceArr = this.services;
            int length2 = serviceArr.length;
            int i2 = 0;
            while (true) {
                if (i2 >= length2) {
                    z3 = true;
                    break;
                }
                Service service = serviceArr[i2];
                if (!service.isEnabled()) {
                    z3 = false;
                    break;
                }
                i2++;
            }
            if (z3) {
                return true;
            }
        }
        return false;
    }
}
