/*
 * Runs a device menu item's action only once the permissions and services it lists are available.
 * The requirement is built from the item's requiredPermissions and requiredServices, using the row
 * view's context. If it is not met, the continuation and requirement go into the shared
 * PermissionHolder, and HelperActivity is started from that context. The call then stays suspended
 * until that continuation is resumed.
 */
package app.menu.item

import android.content.Context
import android.content.Intent
import device.menu.DeviceMenuItem
import app.location.provider.PermissionsAndServicesRequirement
import app.menu.item.MenuListAdapter.MenuViewHolder
import app.permission.request.PermissionHolder
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import org.braretro.requester.HelperActivity

internal class MenuItemClickPermission(private val holder: MenuViewHolder, private val adapterItem: DeviceMenuItem) {
    // permissions requester
    suspend fun execute() {
        val context: Context = holder.itemView.context

        val granted = suspendCancellableCoroutine<Boolean> { continuation ->
            val requirement = PermissionsAndServicesRequirement(context, adapterItem.requiredPermissions, adapterItem.requiredServices)

            val isGranted = requirement.isGranted()

            if (isGranted) {
                continuation.resume(true)
            } else {
                PermissionHolder.continuation = continuation
                PermissionHolder.requirement = requirement

                // start helper activity
                val intent = Intent(context, HelperActivity::class.java)
                context.startActivity(intent)
            }
        }

        // A false result skips the action.
        if (!granted) {
            return
        }

        adapterItem.action.invoke()
    }
}
