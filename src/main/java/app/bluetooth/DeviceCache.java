package app.bluetooth;

import app.packet.BleScanner;

/**
 * What the app keeps of earlier scans: the beacons the BLE scanner has found.
 */
public final class DeviceCache {
    private DeviceCache() {
    }

    /**
     * Forgets the beacons found so far.
     */
    public static void clear() {
        BleScanner.Holder.instance.results.clear();
    }
}
