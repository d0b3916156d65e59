package app.scan.state;

import java.util.List;

import device.menu.DeviceMenuItem;

import org.braretro.util.g;

public final class MenuItemsLoaded extends Event {
    public final List<DeviceMenuItem> menuItems;

    public MenuItemsLoaded(List<? extends DeviceMenuItem> deviceMenuItems) {
        g.d(deviceMenuItems, "deviceMenuItems");
        // The item list is kept by reference, not copied, so later caller edits show here.
        this.menuItems = (List<DeviceMenuItem>) deviceMenuItems;
    }
}
