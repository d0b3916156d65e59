/*
 * Holds menu pages keyed by integer id and tracks which page is shown. getCurrentItems returns the
 * entries of the current page.
 */
package device.menu;

import java.util.HashMap;
import java.util.List;
import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;

public final class MenuPager {
    public final HashMap<Integer, List<DeviceMenuItem>> pages;
    /**
     * Starts at 0. setCurrentPage validates any new value before storing it.
     */
    public int currentPage;

    public MenuPager() {
        this.pages = new HashMap<Integer, List<DeviceMenuItem>>();
    }

    public final List<DeviceMenuItem> getCurrentItems() {
        int page = this.currentPage;
        List<DeviceMenuItem> list = this.pages.get(page);
        // A page id with no items yields EmptyList.INSTANCE rather than null.
        return (list == null ? EmptyList.INSTANCE : list);
    }

    /**
     * Same as getCurrentItems.
     */
    public final List<DeviceMenuItem> currentItems() {
        return getCurrentItems();
    }

    public final void setCurrentPage(int page) {
        // Valid ids run from 0 to size minus 1, so page ids must be contiguous from 0. With pages
        // 0, 1 and 2, page 3 or page -1 throws IllegalArgumentException.
        boolean check = (page >= 0 && page < this.pages.size());
        if (!check) {
            throw new IllegalArgumentException(Intrinsics.stringPlus("There is no page ", page));
        }
        this.currentPage = page;
    }


}
