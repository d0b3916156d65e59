/*
 * Menu entry whose seven properties are all fixed at construction. MenuFactory uses it for most
 * entries. equals, hashCode and toString cover all seven fields.
 */
package device.menu;

import java.util.Arrays;
import app.permission.service.impl.Service;
import app.util.DeviceLookup;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class SimpleMenuItem implements DeviceMenuItem {
    public final String name;
    public final Function0<Unit> action;
    public final boolean hasAttention;
    public final boolean isEnabled;
    public final String disabledName;
    public final String[] requiredPermissions;
    public final Service[] requiredServices;

    // Bits 4..64 of mask replace the matching arguments with their defaults
    public SimpleMenuItem(String name, Function0<Unit> action, boolean hasAttention, boolean enabled,
                          String disabledName, String[] requiredPermissions, Service[] requiredServices, int mask) {
        // Mask values used in MenuFactory: 124 defaults everything, 120 keeps the given attention
        // flag, 92 keeps the given permissions, and 4 keeps everything except attention.
        hasAttention = ((mask & 4) != 0) ? false : hasAttention;
        enabled = ((mask & 8) != 0) ? true : enabled;
        // With bit 16 set, the disabled name is the item's own name, so the label stays the same
        // when the item is disabled.
        disabledName = (mask & 16) != 0 ? name : disabledName;
        requiredPermissions = (mask & 32) != 0 ? new String[0] : requiredPermissions;
        requiredServices = (mask & 64) != 0 ? new Service[0] : requiredServices;
        // The checks come after defaulting, so arguments replaced by the mask may be null, as
        // MenuFactory passes them. A null that is not replaced fails here.
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(action, "action");
        Intrinsics.checkNotNullParameter(disabledName, "disabledName");
        Intrinsics.checkNotNullParameter(requiredPermissions, "requiredPermissions");
        Intrinsics.checkNotNullParameter(requiredServices, "requiredServices");
        this.name = name;
        this.action = action;
        this.hasAttention = hasAttention;
        this.isEnabled = enabled;
        this.disabledName = disabledName;
        this.requiredPermissions = requiredPermissions;
        this.requiredServices = requiredServices;
    }

    public String getName() {
        return this.name;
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

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SimpleMenuItem)) {
            return false;
        }
        SimpleMenuItem simpleMenuItem = (SimpleMenuItem) obj;
        // Fields are compared in declaration order, and the first mismatch returns false.
        if (!Intrinsics.areEqual(this.name, simpleMenuItem.name)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.action, simpleMenuItem.action)) {
            return false;
        }
        if (this.hasAttention != simpleMenuItem.hasAttention) {
            return false;
        }
        if (this.isEnabled != simpleMenuItem.isEnabled) {
            return false;
        }
        if (!Intrinsics.areEqual(this.disabledName, simpleMenuItem.disabledName)) {
            return false;
        }
        // areEqual falls back to the arrays' own equals, which compares identity. Items holding
        // equal but distinct permission or service arrays are therefore not equal.
        if (!Intrinsics.areEqual(this.requiredPermissions, simpleMenuItem.requiredPermissions)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.requiredServices, simpleMenuItem.requiredServices)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Folds the fields with a multiplier of 31 in the order name, action, attention, enabled,
        // disabled name, permissions and services. Booleans add 1 or 0, and the arrays hash by
        // content.
        return Arrays.hashCode(this.requiredServices) + ((Arrays.hashCode(this.requiredPermissions) + ((this.disabledName.hashCode() + ((((((this.action.hashCode() + (this.name.hashCode() * 31)) * 31) + (this.hasAttention ? 1 : 0)) * 31) + (this.isEnabled ? 1 : 0)) * 31)) * 31)) * 31);
    }

    public String toString() {
        // Arrays are printed through Arrays.toString, so their contents appear rather than
        // identity hashes.
        return DeviceLookup.stringBuilder("SimpleDeviceMenuItem(name=")
                .append(this.name)
                .append(", action=")
                .append(this.action)
                .append(", hasAttention=")
                .append(this.hasAttention)
                .append(", enabled=")
                .append(this.isEnabled)
                .append(", disabledName=")
                .append(this.disabledName)
                .append(", requiredPermissions=")
                .append(Arrays.toString(this.requiredPermissions))
                .append(", requiredServices=")
                .append(Arrays.toString(this.requiredServices))
                .append(')').toString();
    }


}
