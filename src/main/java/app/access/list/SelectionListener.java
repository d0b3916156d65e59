/*
 * Item click handler for the access list adapter; holder and adapter refer to the same adapter. In
 * selection mode a click toggles the item's hashCode in the fragment's listCheckedItems and
 * rebinds that row. Otherwise it opens ActivityAccess with mode 0 and the item's hashCode as
 * extras.
 */
package app.access.list;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import app.access.api.DeviceConfig;

import org.fenvinia.acmc.access.ActivityAccess;

public class SelectionListener implements AccessListFragment.AccessViewHolder.ItemClickListener {

    public final AccessListFragment.AccessAdapter holder;

    public final AccessListFragment.AccessAdapter adapter;

    public SelectionListener(AccessListFragment.AccessAdapter holder) {
        this.holder = holder;
        this.adapter = holder;
    }

    @Override
    public void onItemClick(int position) {
        DeviceConfig item = holder.items.get(position);
        if (holder.selectionMode) {
            if (holder.fragment.listCheckedItems.contains(item.hashCode())) {
                // Casting to Object makes remove take the boxed hashCode as the element to remove,
                // never as an index.
                holder.fragment.listCheckedItems.remove((Object) item.hashCode());
            } else {
                holder.fragment.listCheckedItems.add(item.hashCode());
            }
            holder.notifyItemRangeChanged(position, 1);
        } else {
            Fragment fragment = holder.fragment;
            DeviceConfig access = holder.items.get(position);
            if (access != null) {
                fragment.startActivity(new Intent(fragment.getContext(), ActivityAccess.class).putExtra("mode", 0)
                        .putExtra("hashCode", access.hashCode()));
            }
        }
    }
}
