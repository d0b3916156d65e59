/*
 * Describes a requirement that is met only when Bluetooth is on, the GPS provider is enabled and
 * fine location permission is held, and lists the services and permission to request to meet it.
 */
package app.location.provider

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import androidx.core.content.ContextCompat
import app.permission.service.impl.BluetoothService
import app.permission.service.impl.LocationService
import app.permission.service.impl.Service
import app.permission.service.impl.ServiceWithDialog
import org.fenvinia.acmc.R

class LocationServiceProvider(private val context: Context) : Requirement {
    /**
     * Bluetooth is listed before location, and a requester walks the services in this order; the
     * location service is wrapped with three dialog string resources.
     */
    override fun getServices(): Array<Service> = arrayOf(
        BluetoothService.instance,
        ServiceWithDialog(
            LocationService(context),
            R.string.title_dialog_location_mode,
            R.string.title_enable,
            R.string.title_cancel
        )
    )

    override fun isGranted(): Boolean {
        // A device without an adapter yields null, which `!= true` treats like a disabled adapter,
        // so the requirement is never granted there.
        if (BluetoothAdapter.getDefaultAdapter()?.isEnabled != true) {
            return false
        }
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Only the GPS provider is checked, so network-based location alone does not satisfy it.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
    }

    override fun getPermissions(): Array<String> = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION
    )
}
