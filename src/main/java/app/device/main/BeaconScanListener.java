/*
 * Collects nearby beacons of supported device families into a distance-ordered set and publishes a
 * list copy to the view model after each change. When the scan stops, it reports whether any
 * beacon was found. shouldReport admits only close beacons that carry the service UUID.
 */
package app.device.main;

import app.access.api.Device.DeviceModel;
import app.access.api.DeviceController;
import app.beacon.Beacon;
import app.beacon.BeaconListener;
import app.beacon.ScanState;
import app.scan.state.Flag;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;
import java.util.UUID;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class BeaconScanListener implements BeaconListener {

    public final MainViewModelImpl viewModel;

    /**
     * Kept in distance order by BeaconRssiComparator, ties broken by address; a beacon already held
     * for the same device is replaced by its latest report.
     */
    public final TreeSet<Beacon> foundBeacons = new TreeSet<>((a, b) -> {
        int c = BeaconRssiComparator.INSTANCE.compare(a, b);
        return c != 0 ? c : address(a).compareTo(address(b));
    });

    @Override // BeaconListener
    public void onBeaconFound(Beacon beacon) {
        // The model is detected from the advertised name; unrecognised names and families outside
        // the list below are dropped.
        DeviceModel family = DeviceController.detectModel(beacon.getName());
        if (family == DeviceModel.UNKNOWN) {
            return;
        }
        List<DeviceModel> supportedFamilies = Arrays.asList(new DeviceModel[]{DeviceModel.IP550, DeviceModel.IP560, DeviceModel.IP570, DeviceModel.DSP, DeviceModel.DSR, DeviceModel.UPM, DeviceModel.UPP, DeviceModel.UPX, DeviceModel.UPI, DeviceModel.UPC, DeviceModel.UCM, DeviceModel.UCX, DeviceModel.UCS, DeviceModel.UPM_V2, DeviceModel.UCM_V2, DeviceModel.EOM, DeviceModel.ECO, DeviceModel.ECS, DeviceModel.ECX});
        if (supportedFamilies.indexOf(family) < 0) {
            return;
        }
        // A linear scan by address is needed because the set's comparator puts distance first, so
        // a new report of the same device at another distance would not be matched by contains or
        // remove.
        for (Iterator<Beacon> it = this.foundBeacons.iterator(); it.hasNext(); ) {
            if (address(it.next()).equals(address(beacon))) {
                it.remove();
            }
        }
        this.foundBeacons.add(beacon);
        // toList publishes a snapshot, so later changes to the set do not alter a list observers
        // already hold.
        this.viewModel.devices.setValue(CollectionsKt.toList(this.foundBeacons));
    }

    @Override // BeaconListener
    public void onScanStateChanged(ScanState state) {
        if (state == ScanState.STOPPED) {
            this.viewModel.state.setValue(new Flag(!this.foundBeacons.isEmpty()));
        }
    }

    @Override // BeaconListener
    public boolean shouldReport(String name, UUID serviceUuid, UUID beaconUuid, double distance, byte[] data) {
        // A distance of 1.5 passes and 1.51 is rejected; areEqual also copes with a null beacon
        // UUID.
        if (distance <= 1.5d) {
            if (Intrinsics.areEqual(beaconUuid, MainViewModelImpl.SERVICE_UUID)) {
                return true;
            }
        }
        return false;
    }

    public BeaconScanListener(MainViewModelImpl viewModel) {
        this.viewModel = viewModel;
    }

    /**
     * Falls back to the name when there is no device, so each beacon still gets a key for
     * tie-breaking and duplicate removal.
     */
    private static String address(Beacon beacon) {
        return beacon.getDevice() == null ? String.valueOf(beacon.getName()) : beacon.getDevice().getAddress();
    }
}
