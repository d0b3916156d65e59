/*
 * Click listener for one menu row that starts a coroutine rather than doing the work inside the
 * click handler. Each click launches, in the scope held by the row's MenuViewHolder, a coroutine
 * that builds a MenuItemClickPermission for that holder and menu item and executes it.
 * EmptyCoroutineContext adds nothing to the scope's own context, and CoroutineStart.DEFAULT
 * schedules the work at once.
 */
package app.menu.item;

import android.view.View;

import device.menu.DeviceMenuItem;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;

public final class MenuItemClickListener implements View.OnClickListener {

    public final MenuListAdapter.MenuViewHolder holder;
    public final DeviceMenuItem menuItem;

    public MenuItemClickListener(MenuListAdapter.MenuViewHolder holder, DeviceMenuItem menuItem) {
        this.holder = holder;
        this.menuItem = menuItem;
    }

    @Override
    public final void onClick(View view) {
        MenuListAdapter.MenuViewHolder this$0 = holder;
        DeviceMenuItem deviceMenuItem = menuItem;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(deviceMenuItem, "$deviceMenuItem");
        BuildersKt.launch(this$0.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (coroutineScope, completion) -> new MenuItemClickPermission(this$0, deviceMenuItem).execute(completion));
    }
}
