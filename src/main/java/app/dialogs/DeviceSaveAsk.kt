/*
 * Saves device data only after write access to external storage is granted. If the permission is
 * already held, the suspension resumes at once with true. Otherwise the continuation and
 * requirement are stored in PermissionHolder and HelperActivity is started, and the call stays
 * suspended until that continuation is resumed.
 */
package app.dialogs

import android.Manifest
import android.content.Intent
import app.location.provider.PermissionsRequirement
import app.location.provider.Requirement
import app.permission.request.PermissionHolder
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import org.braretro.requester.HelperActivity
import org.fenvinia.acmc.main_screen.view.MainActivity

internal class DeviceSaveAsk(private val activity: MainActivity) {
    suspend fun execute() {
        val result = suspendCancellableCoroutine<Boolean> { continuation ->
            val requirement: Requirement = PermissionsRequirement(activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE))

            val isGranted = requirement.isGranted()

            if (isGranted) {
                continuation.resume(true)
            } else {
                PermissionHolder.continuation = continuation
                PermissionHolder.requirement = requirement

                val intent = Intent(activity, HelperActivity::class.java)
                activity.startActivity(intent)
            }
        }

        // A false result ends here without saving.
        if (!result) {
            return
        }

        activity.viewModel.saveDeviceData()
    }
}
