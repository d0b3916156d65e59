/*
 * Orders two Beacon objects by ascending getDistance through Double.compare, so nearer beacons
 * come first; BeaconScanListener's found-beacon set builds on it.
 */
package app.device.main;

import app.beacon.Beacon;

import java.util.Comparator;

public final class BeaconRssiComparator implements Comparator {

    public static final BeaconRssiComparator INSTANCE = new BeaconRssiComparator();

    @Override
    public final int compare(Object beacon1_obj, Object beacon2_obj) {
        Beacon beacon1 = (Beacon) beacon1_obj;
        Beacon beacon2 = (Beacon) beacon2_obj;
        return Double.compare(beacon1.getDistance(), beacon2.getDistance());
    }
}
