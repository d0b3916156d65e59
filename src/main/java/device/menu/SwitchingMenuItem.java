/*
 * Menu entry with no properties of its own. Each property is read from one of several child items
 * stored by integer id, and the child is chosen by calling the id provider at every access.
 * MenuFactory registers children with putItem right after construction, so every id the provider
 * can return needs a child before the entry is shown. One entry can therefore change its name and
 * action with device or queue state without being rebuilt.
 */
package device.menu;

import android.util.SparseArray;
import app.permission.service.impl.Service;
import app.util.DeviceLookup;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

// Delegates every property to the item whose id the provider currently returns
public final class SwitchingMenuItem implements DeviceMenuItem {
    public final Function0<Integer> idProvider;
    /**
     * SparseArray maps int ids to children, and get returns null for an id that was never put.
     */
    public final SparseArray<DeviceMenuItem> items;

    public SwitchingMenuItem(Function0<Integer> getItemId) {
        Intrinsics.checkNotNullParameter(getItemId, "getItemId");
        this.idProvider = getItemId;
        this.items = new SparseArray<DeviceMenuItem>();
    }

    @Override
    public String getName() {
        // Worked example: if the provider returns 1 and only id 0 was put, item is null and the
        // call throws IllegalStateException.
        DeviceMenuItem item = this.items.get((int) (this.idProvider.invoke()).intValue());
        String name = (item != null ? item.getName() : null);
        if (name == null) {
            // The provider is called a second time to build the message, which ends with a literal
            // dollar sign.
            throw new IllegalStateException(DeviceLookup.stringBuilder("No MenuItem with id: ")
                    .append(this.idProvider.invoke()).append('$')
                    .toString());
        }
        return name;
    }

    @Override
    public String[] getRequiredPermissions() {
        DeviceMenuItem item = this.items.get((int) (this.idProvider.invoke()).intValue());
        // Each getter repeats the lookup on its own. Two getters read one after the other may come
        // from different children if the provider's answer changes between them.
        String[] permissions = (item != null ? item.getRequiredPermissions() : null);
        if (permissions == null) {
            throw new IllegalStateException(DeviceLookup.stringBuilder("No MenuItem with id: ")
                    .append(this.idProvider.invoke()).append('$')
                    .toString());
        }
        return permissions;
    }

    @Override
    public Function0<Unit> getAction() {
        // The returned action belongs to the child current at this moment. Invoking it later still
        // runs that child's action, even if the provider has since moved on.
        DeviceMenuItem item = this.items.get((int) (this.idProvider.invoke()).intValue());
        Function0<Unit> action = (item != null ? item.getAction() : null);
        if (action == null) {
            throw new IllegalStateException(DeviceLookup.stringBuilder("No MenuItem with id: ")
                    .append(this.idProvider.invoke()).append('$')
                    .toString());
        }
        return action;
    }

    @Override
    public String getDisabledName() {
        DeviceMenuItem item = this.items.get((int) (this.idProvider.invoke()).intValue());
        String disabledName = (item != null ? item.getDisabledName() : null);
        if (disabledName == null) {
            throw new IllegalStateException(DeviceLookup.stringBuilder("No MenuItem with id: ")
                    .append(this.idProvider.invoke())
                    .append('$')
                    .toString());
        }

        return disabledName;
    }

    @Override
    public boolean getHasAttention() {
        DeviceMenuItem item = this.items.get((int) (this.idProvider.invoke()).intValue());
        // The boolean is boxed so that the null check can tell a missing child from a false value.
        Boolean hasAttention = (item != null ? item.getHasAttention() : null);
        if (hasAttention == null) {
            throw new IllegalStateException(DeviceLookup.stringBuilder("No MenuItem with id: ")
                    .append(this.idProvider.invoke())
                    .append('$')
                    .toString());
        }
        return hasAttention;
    }

    @Override
    public boolean isEnabled() {
        DeviceMenuItem item = this.items.get((int) (this.idProvider.invoke()).intValue());
        Boolean enabled = (item != null ? item.isEnabled() : null);
        if (enabled == null) {
            throw new IllegalStateException(DeviceLookup.stringBuilder("No MenuItem with id: ")
                    .append(this.idProvider.invoke())
                    .append('$')
                    .toString());
        }

        return enabled;
    }

    @Override
    public Service[] getRequiredServices() {
        DeviceMenuItem item = this.items.get((int) (this.idProvider.invoke()).intValue());
        Service[] requiredServices = (item != null ? item.getRequiredServices() : null);
        if (requiredServices == null) {
            throw new IllegalStateException(DeviceLookup.stringBuilder("No MenuItem with id: ").append(this.idProvider.invoke()).append('$').toString());
        }

        return requiredServices;
    }

    /**
     * A second put with the same id replaces the earlier child.
     */
    public final void putItem(int id, DeviceMenuItem deviceMenuItem) {
        Intrinsics.checkNotNullParameter(deviceMenuItem, "deviceMenuItem");
        this.items.put(id, deviceMenuItem);
    }


}
