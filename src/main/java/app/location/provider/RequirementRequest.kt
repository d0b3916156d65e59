package app.location.provider

import android.app.Activity
import android.content.Intent
import app.permission.request.PermissionHolder
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import org.braretro.requester.HelperActivity

/**
 * True at once when the requirement is already met; otherwise the helper screen asks for its
 * services and permissions and the answer comes back through PermissionHolder.
 */
suspend fun Requirement.request(activity: Activity): Boolean = suspendCancellableCoroutine { continuation ->
    if (isGranted()) {
        continuation.resume(true)
    } else {
        PermissionHolder.continuation = continuation
        PermissionHolder.requirement = this
        activity.startActivity(Intent(activity, HelperActivity::class.java))
    }
}
