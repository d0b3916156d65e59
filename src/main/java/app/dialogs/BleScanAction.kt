package app.dialogs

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
        // start stops the running scan first; false means there is no LE scanner.
        if (!bleScanner.start(listener)) {
            throw IOException("Bluetooth scanner not ready")
        }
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
