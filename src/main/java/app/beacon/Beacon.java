package app.beacon;

import android.bluetooth.BluetoothDevice;

/**
 * A device found by the BLE scan: its Bluetooth device, advertised name and estimated distance in
 * metres.
 */
public class Beacon {
    public final BluetoothDevice device;
    public final String name;
    public final double distance;

    public Beacon(BluetoothDevice device, String name, double distance) {
        this.device = device;
        this.name = name;
        this.distance = distance;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public BluetoothDevice getBluetoothDevice() {
        return device;
    }

    public String getName() {
        return name;
    }

    public double getDistance() {
        return distance;
    }
}
