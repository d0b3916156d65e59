/*
 * Collects menu entries into a fresh MenuPager, grouped by page id, in the order addItem is
 * called.
 */
package device.menu;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import kotlin.jvm.internal.Intrinsics;

public final class MenuBuilder {
    public final MenuPager menu;

    public MenuBuilder() {
        this.menu = new MenuPager();
    }

    public final void addItem(int pageId, DeviceMenuItem deviceMenuItem) {
        Intrinsics.checkNotNullParameter(deviceMenuItem, "deviceMenuItem");
        MenuPager pager = this.menu;
        Objects.requireNonNull((Object) pager);
        Intrinsics.checkNotNullParameter(deviceMenuItem, "deviceMenuItem");
        List<DeviceMenuItem> list = pager.pages.get(pageId);
        // The first item for a page id creates that page's list and later items append to it, so
        // display order matches call order.
        if (list == null) {
            list = new ArrayList<>();

            pager.pages.put(pageId, list);
        }
        list.add(deviceMenuItem);
    }


}
