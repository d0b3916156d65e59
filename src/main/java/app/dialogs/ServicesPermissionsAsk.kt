/*
 * Runs onGranted only after the given Requirement is met. A requirement that is already met
 * resumes the suspension at once with true. Otherwise the continuation and requirement are stored
 * in the shared PermissionHolder and HelperActivity is started, leaving the call suspended until
 * that continuation is resumed. A false result returns without calling onGranted.
 */
package app.dialogs

import android.content.Intent
import app.location.provider.Requirement
import app.permission.request.PermissionHolder
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import org.braretro.requester.HelperActivity
import org.fenvinia.acmc.main_screen.view.MainActivity

internal class ServicesPermissionsAsk(private val activity: MainActivity, private val permission: Requirement, private val onGranted: () -> Unit) {
    internal suspend fun execute() {
        val granted = suspendCancellableCoroutine<Boolean> { continuation ->
            val isGranted = permission.isGranted()

            if (isGranted) {
                continuation.resume(true)
            } else {
                PermissionHolder.continuation = continuation
                PermissionHolder.requirement = permission

                // start helper activity
                val intent = Intent(activity, HelperActivity::class.java)
                activity.startActivity(intent)
            }
        }

        if (!granted) {
            return
        }

        onGranted()
    }
}
