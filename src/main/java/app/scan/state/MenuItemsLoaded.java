/*
 * Event carrying a list of DeviceMenuItem entries. The constructor rejects null and keeps the
 * caller's list object rather than copying it.
 */
package app.scan.state;

import java.util.List;

import device.menu.DeviceMenuItem;

import kotlin.jvm.internal.Intrinsics;

public final class MenuItemsLoaded extends Event {
    public final List<DeviceMenuItem> menuItems;

    public MenuItemsLoaded(List<? extends DeviceMenuItem> deviceMenuItems) {
        Intrinsics.checkNotNullParameter(deviceMenuItems, "deviceMenuItems");
        this.menuItems = (List<DeviceMenuItem>) deviceMenuItems;
    }
}
