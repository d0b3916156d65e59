package unnamed;

import app.beacon.Beacon;
import app.menu.item.DeviceListAdapter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * A tap (kind 0) or a long press (kind 1) on a scan-list row: hands the beacon bound there to the
 * adapter's matching callback.
 */
public final class BeaconClickCallback extends Lambda<Unit> implements Function0<Unit> {
    public final int kind;
    public final DeviceListAdapter adapter;
    public final Beacon beacon;

    public BeaconClickCallback(int kind, DeviceListAdapter adapter, Beacon beacon) {
        super(0);
        this.kind = kind;
        this.adapter = adapter;
        this.beacon = beacon;
    }

    @Override
    public Unit invoke() {
        if (kind == 0) {
            adapter.onItemClick.invoke(beacon);
        } else {
            adapter.onLongItemClick.invoke(beacon);
        }
        return Unit.INSTANCE;
    }
}
