/*
 * Treats the GPS provider as the location service: it counts as enabled when GPS is on, and
 * enabling it opens the system location source settings.
 */
package app.permission.service.impl

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.provider.Settings
import app.device.isFlagSet

class LocationService(private val context: Context) : Service {
    override fun isEnabled(): Boolean {
        return (context.getSystemService(Context.LOCATION_SERVICE) as LocationManager).isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    override suspend fun requestEnable(activity: Activity, requestCode: Int): Boolean {
        activity.startActivityForResult(
            Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
            requestCode
        )
        // The request is always reported as started, so the outcome comes back later as an
        // activity result carrying `requestCode`.
        return true
    }

    override fun shouldRequest(resultCode: Int): Boolean = isFlagSet(this)
}
