package app.dialogs

import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.BluetoothLeScanner
import android.content.Context
import android.content.Intent
import app.beacon.Beacon
import app.device.main.BeaconScanListener
import app.location.provider.LocationServiceProvider
import app.packet.BleScanner
import app.permission.request.PermissionHolder
import app.scan.state.Cleared
import kotlinx.coroutines.suspendCancellableCoroutine
import java.io.IOException
import kotlin.coroutines.resume
import org.braretro.requester.HelperActivity
import org.fenvinia.acmc.main_screen.view.MainActivity

internal class BleScanAction(private val activity: MainActivity) {
    internal suspend fun execute() {
        val context: Context = activity

        val provider = LocationServiceProvider(context)

        val granted = suspendCancellableCoroutine<Boolean> { continuation ->
            val isGranted = provider.isGranted()

            if (isGranted) {
                continuation.resume(true)
            } else {
                PermissionHolder.continuation = continuation
                PermissionHolder.requirement = provider

                // start helper activity
                val intent = Intent(context, HelperActivity::class.java)
                context.startActivity(intent)
            }
        }

        // Denial returns before any existing scan state or device list is touched.
        if (!granted) {
            return
        }

        // clear last state and request for devices
        val viewModel = activity.viewModel
        // Old state and devices are cleared so earlier results do not remain shown.
        viewModel.state.value = Cleared.INSTANCE
        viewModel.devices.value = emptyList()
        val listener = BeaconScanListener(viewModel)
        val bleScanner = BleScanner.Holder.instance
        // The running scan is stopped before its fields are reset for a new one.
        bleScanner.stop()
        bleScanner.startedAt = System.currentTimeMillis()
        bleScanner.refresh()
        val scanner: BluetoothLeScanner? = if (BluetoothAdapter.getDefaultAdapter() == null) null else BluetoothAdapter.getDefaultAdapter().bluetoothLeScanner
        // Thrown after state is cleared and the previous scan stopped.
        if (scanner == null) {
            throw IOException("Bluetooth scanner not ready")
        }
        bleScanner.attempts = 3
        bleScanner.results.clear()
        bleScanner.interval = 1000
        bleScanner.listener = listener
        // Built after interval is set because it reads it: here 1000 and 4000.
        val session = BleScanner.Session(bleScanner.interval, bleScanner.interval * 4, null)
        bleScanner.session = session
        // Null filters report every advertising device; the listener is already set.
        scanner.startScan(null, bleScanner.settings, session.callback)
        listener.onStateChanged(BleScanner.State.SCANNING)
        bleScanner.refresh()
    }

    companion object {
        /**
         * Runs the scan for [activity]. The readers found are listed on its screen, where a tap
         * names one ([onBeaconInfoClick]) and a long press offers its files
         * ([onBeaconFilesClick]); the list does both through the view model (selectDeviceById,
         * select), so the two are not attached again here.
         */
        internal suspend fun show(
            activity: MainActivity,
            onBeaconFilesClick: (Beacon) -> Unit,
            onBeaconInfoClick: (Beacon) -> Unit
        ) {
            BleScanAction(activity).execute()
        }
    }
}
