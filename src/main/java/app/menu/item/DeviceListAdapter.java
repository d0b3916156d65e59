/*
 * RecyclerView adapter that lists Beacon entries, one inflated row per element of beacons, and
 * sends taps back to the two callbacks given at construction. onCreateViewHolder inflates the
 * device row and keeps its name TextView in a DeviceViewHolder. onBindViewHolder fills that text
 * with a model title, looked up from the beacon's device name, plus the last six characters of the
 * beacon name, then attaches click and long-click listeners. The list starts empty, so no rows
 * show until beacons is replaced.
 */
package app.menu.item;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.access.api.DeviceController;
import app.beacon.Beacon;
import app.access.api.Device;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import org.fenvinia.acmc.R;

import unnamed.BeaconClickCallback;

public final class DeviceListAdapter extends RecyclerView.Adapter {

    public final Function1<Beacon, Unit> onItemClick;
    public final Function1<Beacon, Unit> onLongItemClick;

    /**
     * Callers replace this list as a whole, and every count and bind reads it. The adapter sends
     * no change notification itself, so the RecyclerView redraws only after a notify call.
     */
    public List<? extends Beacon> beacons;

    public DeviceListAdapter(Function1<? super Beacon, Unit> onItemClick, Function1<? super Beacon, Unit> onLongItemClick) {
        Intrinsics.checkNotNullParameter(onItemClick, "onItemClick");
        Intrinsics.checkNotNullParameter(onLongItemClick, "onLongItemClick");
        this.onItemClick = (Function1<Beacon, Unit>) onItemClick;
        this.onLongItemClick = (Function1<Beacon, Unit>) onLongItemClick;
        beacons = EmptyList.INSTANCE;
    }

    @Override
    public int getItemCount() {
        return beacons.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DeviceListAdapter.DeviceViewHolder deviceHolder = (DeviceListAdapter.DeviceViewHolder) holder;
        Intrinsics.checkNotNullParameter(deviceHolder, "holder");
        Beacon beacon = beacons.get(position);
        // Each bind builds two callbacks tied to this adapter and this row's beacon, with 0 and 1
        // as the first argument. The first goes to the click listener and the second to the
        // long-click listener.
        BeaconClickCallback onItemClick = new BeaconClickCallback(0, this, beacon);
        BeaconClickCallback onLongItemClick = new BeaconClickCallback(1, this, beacon);
        Intrinsics.checkNotNullParameter(beacon, "beacon");
        Intrinsics.checkNotNullParameter(onItemClick, "onItemClick");
        Intrinsics.checkNotNullParameter(onLongItemClick, "onLongItemClick");
        // The model comes from the Bluetooth device's name, not the beacon's own name, and it
        // selects the title text.
        Device.DeviceModel model = DeviceController.detectModel(beacon.getDevice().getName());

        String text1 = DeviceController.getDeviceTitle(deviceHolder.itemView.getContext(), model);
        String name = beacon.getName();
        // Keeps the last six characters, so a name "ABCDEF123456" gives "123456" and the row reads
        // "<title> (123456)". A name shorter than six characters makes the start index negative,
        // and substring throws.
        String text2 = name.substring(name.length() - 6);
        Intrinsics.checkNotNullExpressionValue(text2, "(this as java.lang.String).substring(startIndex)");

        deviceHolder.nameView.setText(text1 + " (" + text2 + ")");

        // Listeners are set on every bind because a recycled holder would otherwise still fire the
        // callbacks of the beacon it showed before.
        deviceHolder.itemView.setOnClickListener(new ItemClickListener(onItemClick));
        deviceHolder.itemView.setOnLongClickListener(new ItemLongClickListener(onLongItemClick));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_bluetooth_device, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "view");
        return new DeviceViewHolder(view);
    }

    /**
     * Looks up the device_name TextView once per inflated row, so binds reuse it without another
     * findViewById.
     */
    public static final class DeviceViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;

        public DeviceViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
            TextView nameText = (TextView) view.findViewById(R.id.device_name);
            Intrinsics.checkNotNullExpressionValue(nameText, "view.device_name");
            this.nameView = nameText;
        }
    }
}
