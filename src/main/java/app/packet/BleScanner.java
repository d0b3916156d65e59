package app.packet;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;

import app.beacon.Beacon;
import app.beacon.BeaconListener;
import app.beacon.ScanState;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The BLE scan for readers. start() runs it on the BluetoothLeScanner with
 * session.callback; every advertisement goes to listener.shouldReport, and those accepted become
 * Beacons (kept in results, handed to onBeaconFound). A scan round lasts session.timeout ms,
 * checked every session.interval ms; a round that found nothing starts again while attempts
 * remain, otherwise the scan stops and the listener hears STOPPED.
 *
 * <p>From an advertisement: the name is the record's device name, else the device's; the service
 * UUID is the first one the record lists; the beacon UUID and measured power come from an iBeacon
 * block in the Apple manufacturer data (id 0x004C: 02 15, 16-byte UUID, major, minor, power),
 * else they are the service UUID and the record's TX power level (-59 dBm when absent); the
 * distance is 10^((power - rssi) / 20) metres.</p>
 */
public class BleScanner {
    private static final int APPLE = 0x004C;
    private static final int DEFAULT_POWER = -59;

    public static final class Holder {
        public static final BleScanner instance = new BleScanner();

        private Holder() {
        }
    }

    public final ScanSettings settings;
    public final List<Beacon> results = new ArrayList<>();
    public long startedAt;
    public int attempts;
    public int interval;
    public BeaconListener listener;
    public Session session;

    public BleScanner() {
        settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
    }

    /**
     * Starts a scan for the listener (BleScanAction, MainViewModelImpl): a running scan is stopped
     * first, then up to three rounds of 4 s, checked every second. False when there is no LE
     * scanner (Bluetooth off or missing).
     */
    public boolean start(BeaconListener listener) {
        stop();
        startedAt = System.currentTimeMillis();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothLeScanner scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
        if (scanner == null) {
            return false;
        }
        attempts = 3;
        results.clear();
        interval = 1000;
        this.listener = listener;
        session = new Session(interval, interval * 4, null);
        scanner.startScan(null, settings, session.callback);
        listener.onScanStateChanged(ScanState.SCANNING);
        refresh();
        return true;
    }

    /**
     * Schedules the next check of the running round, replacing one already scheduled.
     */
    public void refresh() {
        Session current = session;
        if (current != null) {
            current.handler.removeCallbacks(current.check);
            current.handler.postDelayed(current.check, current.interval);
        }
    }

    /**
     * Ends the running scan, if any, and tells the listener STOPPED.
     */
    public void stop() {
        Session current = session;
        if (current == null) {
            return;
        }
        session = null;
        current.handler.removeCallbacks(current.check);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothLeScanner scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
        if (scanner != null) {
            try {
                scanner.stopScan(current.callback);
            } catch (IllegalStateException | SecurityException e) {
                // Bluetooth went off or the permission was withdrawn: the scan has ended anyway.
            }
        }
        BeaconListener l = listener;
        if (l != null) {
            l.onScanStateChanged(ScanState.STOPPED);
        }
    }

    private void onCheck(Session current) {
        if (current != session) {
            return;
        }
        long now = System.currentTimeMillis();
        if (now - startedAt < current.timeout) {
            refresh();
            return;
        }
        attempts--;
        if (results.isEmpty() && attempts > 0) {
            startedAt = now;
            refresh();
        } else {
            stop();
        }
    }

    private void onResult(Session current, ScanResult result) {
        BeaconListener l = listener;
        if (current != session || l == null || result == null) {
            return;
        }
        BluetoothDevice device = result.getDevice();
        ScanRecord record = result.getScanRecord();
        String name = record == null ? null : record.getDeviceName();
        if (name == null && device != null) {
            try {
                name = device.getName();
            } catch (SecurityException e) {
                name = null;
            }
        }
        if (name == null) {
            return;
        }
        UUID serviceUuid = null;
        UUID beaconUuid = null;
        int power = DEFAULT_POWER;
        byte[] data = null;
        if (record != null) {
            data = record.getBytes();
            List<ParcelUuid> uuids = record.getServiceUuids();
            if (uuids != null && !uuids.isEmpty()) {
                serviceUuid = uuids.get(0).getUuid();
            }
            beaconUuid = serviceUuid;
            if (record.getTxPowerLevel() != Integer.MIN_VALUE) {
                power = record.getTxPowerLevel();
            }
            byte[] apple = record.getManufacturerSpecificData(APPLE);
            if (apple != null && apple.length >= 23 && apple[0] == 0x02 && apple[1] == 0x15) {
                ByteBuffer buffer = ByteBuffer.wrap(apple, 2, 16);
                beaconUuid = new UUID(buffer.getLong(), buffer.getLong());
                power = apple[22];
            }
        }
        double distance = Math.pow(10d, (power - result.getRssi()) / 20d);
        if (l.shouldReport(name, serviceUuid, beaconUuid, distance, data)) {
            Beacon beacon = new Beacon(device, name, distance);
            results.add(beacon);
            l.onBeaconFound(beacon);
        }
    }

    /**
     * One scan: its callback, the check interval and the round length in ms, and the handler the
     * checks run on (the main looper's when null).
     */
    public static class Session {
        public final int interval;
        public final int timeout;
        public final Handler handler;
        public final ScanCallback callback;
        final Runnable check;

        public Session(int interval, int timeout, Handler handler) {
            this.interval = interval;
            this.timeout = timeout;
            this.handler = handler != null ? handler : new Handler(Looper.getMainLooper());
            this.check = new Runnable() {
                @Override
                public void run() {
                    Holder.instance.onCheck(Session.this);
                }
            };
            this.callback = new ScanCallback() {
                @Override
                public void onScanResult(int callbackType, ScanResult result) {
                    Holder.instance.onResult(Session.this, result);
                }

                @Override
                public void onBatchScanResults(List<ScanResult> results) {
                    for (ScanResult result : results) {
                        Holder.instance.onResult(Session.this, result);
                    }
                }

                @Override
                public void onScanFailed(int errorCode) {
                    cancel();
                }
            };
        }

        /**
         * Stops the scan if this is the running one.
         */
        public void cancel() {
            if (Holder.instance.session == this) {
                Holder.instance.stop();
            }
        }
    }
}
