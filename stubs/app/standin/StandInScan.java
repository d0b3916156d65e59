/*
 * A plain stand-in for the reader hardware: how a run here "finds" a stand-in reader. It makes the
 * BluetoothDevice the app will get for the reader's address and registers the reader for that
 * address with app.packet.ConnectionFactory, so the app's connect opens a link to the reader. The
 * advertised name (the reader's name, which picks the model) and the scan result itself are given
 * by the test through Robolectric's shadows (ShadowBluetoothDevice, ShadowBluetoothLeScanner).
 */
package app.standin;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

public final class StandInScan {
    private StandInScan() {
    }

    public static BluetoothDevice find(StandInReader reader) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(reader.address);
        reader.register();
        return device;
    }
}
