package app.beacon;

import java.util.UUID;

/**
 * Receives what the BLE scan finds. shouldReport is asked for each advertisement; only those it
 * accepts reach onBeaconFound.
 */
public interface BeaconListener {
    void onBeaconFound(Beacon beacon);

    void onScanStateChanged(ScanState state);

    boolean shouldReport(String name, UUID serviceUuid, UUID beaconUuid, double distance, byte[] data);
}
