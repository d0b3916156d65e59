/*
 * RecyclerView adapter that shows DeviceMenuItem entries as buttons and hands their taps to a
 * coroutine scope given at construction. onCreateViewHolder inflates one menu row and passes the
 * adapter's scope into its MenuViewHolder, so every row launches work in the same scope through
 * MenuItemClickListener. onBindViewHolder styles the button from the item's attention flag and its
 * enabled state. The item list starts empty and is replaced as a whole.
 */
package app.menu.item;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import app.device.DeviceUtilsKt;

import device.menu.DeviceMenuItem;

import kotlinx.coroutines.CoroutineScope;

import java.util.List;

import kotlin.collections.EmptyList;

import kotlin.jvm.internal.Intrinsics;

import org.fenvinia.acmc.R;

public final class MenuListAdapter extends RecyclerView.Adapter {

    public final CoroutineScope scope;

    public List<? extends DeviceMenuItem> menuItems;

    public MenuListAdapter(CoroutineScope scope) {
        Intrinsics.checkNotNullParameter(scope, "scope");
        this.scope = scope;
        menuItems = EmptyList.INSTANCE;
    }

    @Override
    public int getItemCount() {
        return menuItems.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MenuListAdapter.MenuViewHolder menuHolder = (MenuListAdapter.MenuViewHolder) holder;
        Intrinsics.checkNotNullParameter(menuHolder, "holder");
        DeviceMenuItem deviceMenuItem = menuItems.get(position);
        Intrinsics.checkNotNullParameter(deviceMenuItem, "deviceMenuItem");
        // Both branches set a style because a recycled holder may still carry the bold style of an
        // earlier item.
        if (deviceMenuItem.getHasAttention())
            DeviceUtilsKt.setTextAppearanceCompat(menuHolder.menuButton, R.style.TextAppearance_Menu_Bold);
        else
            DeviceUtilsKt.setTextAppearanceCompat(menuHolder.menuButton, R.style.TextAppearance_Menu);

        // A new listener is attached on each bind so that it refers to this position's item. The
        // row's enabled flag then decides whether taps reach it.
        menuHolder.itemView.setOnClickListener(new MenuItemClickListener(menuHolder, deviceMenuItem));
        menuHolder.itemView.setEnabled(deviceMenuItem.isEnabled());
        // A disabled item shows its disabled name instead of its normal name.
        menuHolder.menuButton.setText(deviceMenuItem.isEnabled() ? deviceMenuItem.getName() : deviceMenuItem.getDisabledName());

        // Alpha 0.4 dims disabled buttons. Enabled ones are reset to 1.0 so a reused row does not
        // stay dimmed.
        if (deviceMenuItem.isEnabled())
            menuHolder.menuButton.setAlpha(1.0F);
        else
            menuHolder.menuButton.setAlpha(0.4F);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.device_menu_list_item, parent, false);
        return new MenuListAdapter.MenuViewHolder(this.scope, view);
    }

    public static final class MenuViewHolder extends RecyclerView.ViewHolder {
        public final CoroutineScope scope;
        public final Button menuButton;

        public MenuViewHolder(CoroutineScope scope, View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(scope, "scope");
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            this.scope = scope;
            Button button = (Button) itemView.findViewById(R.id.menu_item_button);
            Intrinsics.checkNotNullExpressionValue(button, "itemView.menu_item_button");
            this.menuButton = button;
        }
    }
}
