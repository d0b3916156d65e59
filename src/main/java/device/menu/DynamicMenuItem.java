/*
 * Menu entry whose name is recomputed from a supplier on every getName call, while all its other
 * properties are fixed at construction. MenuFactory uses it for the request-queue entry.
 */
package device.menu;

import app.permission.service.impl.Service;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class DynamicMenuItem implements DeviceMenuItem {
    public final Function0<String> nameProvider;
    public final Function0<Unit> action;
    public final boolean hasAttention;
    public final boolean isEnabled;
    public final String disabledName;
    public final String[] requiredPermissions;
    public final Service[] requiredServices;

    // Bits 4..64 of mask replace the matching arguments with their defaults
    public DynamicMenuItem(Function0<String> getName, Function0<Unit> action, boolean hasAttention, boolean enabled, String givenDisabledName,
                           String[] requiredPermissions, Service[] requiredServices, int mask) {
        // Worked example: mask 124 is 4+8+16+32+64, so it sets every default: no attention,
        // enabled, a disabled name from the supplier, and empty permission and service arrays.
        hasAttention = ((mask & 4) != 0) ? false : hasAttention;
        enabled = ((mask & 8) != 0) ? true : enabled;
        // The default disabled name calls the supplier once, here. It keeps the text from
        // construction time even when getName later returns something else.
        String disabledName = (mask & 16) != 0 ? getName.invoke() : givenDisabledName;
        String[] permissions = (mask & 32) != 0 ? new String[0] : requiredPermissions;
        Service[] services = (mask & 64) != 0 ? new Service[0] : requiredServices;
        // The null checks run after the defaults are applied, so an argument may be null wherever
        // its mask bit replaces it.
        Intrinsics.checkNotNullParameter(getName, "getName");
        Intrinsics.checkNotNullParameter(action, "action");
        Intrinsics.checkNotNullParameter(disabledName, "disabledName");
        Intrinsics.checkNotNullParameter(permissions, "requiredPermissions");
        Intrinsics.checkNotNullParameter(services, "requiredServices");
        this.nameProvider = getName;
        this.action = action;
        this.hasAttention = hasAttention;
        this.isEnabled = enabled;
        this.disabledName = disabledName;
        this.requiredPermissions = permissions;
        this.requiredServices = services;
    }

    /**
     * Calls the supplier each time, so the text follows whatever state the supplier reads.
     */
    public String getName() {
        return this.nameProvider.invoke();
    }

    public String[] getRequiredPermissions() {
        return this.requiredPermissions;
    }

    public Function0<Unit> getAction() {
        return this.action;
    }

    public String getDisabledName() {
        return this.disabledName;
    }

    public boolean getHasAttention() {
        return this.hasAttention;
    }

    public boolean isEnabled() {
        return this.isEnabled;
    }

    public Service[] getRequiredServices() {
        return this.requiredServices;
    }


}
