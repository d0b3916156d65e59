/*
 * Requests runtime permissions for an Activity and reports the outcome to one pair of callbacks.
 * requestPermissions stores the callbacks and the pending list before asking the system;
 * onRequestPermissionsResult, which the Activity must forward, reports the outcome and then clears
 * that state.
 */
package app.permission

import android.app.Activity
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

internal class PermissionRequester2(
    private val activity: Activity,
    private val requestCode: Int
) : PermissionRequester {
    private var pendingPermissions: Array<String> = emptyArray()
    private var onGranted: () -> Unit = {}
    private var onDenied: (deniedPermissions: Array<String>) -> Unit = {}

    override fun requestPermissions(
        permissions: Array<String>,
        onGranted: () -> Unit,
        onDenied: (deniedPermissions: Array<String>) -> Unit
    ) {
        // TODO should we filter out before?
        pendingPermissions =
            permissions.filter { ContextCompat.checkSelfPermission(activity, it) != PERMISSION_GRANTED }
                .toTypedArray()

        // When every permission is already granted, onGranted runs at once, and no system request
        // is made and no state is stored.
        if (pendingPermissions.isEmpty()) {
            onGranted()
            return
        }

        pendingPermissions = permissions
        this.onGranted = onGranted
        this.onDenied = onDenied

        ActivityCompat.requestPermissions(activity, permissions, requestCode)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Results for another request code, or with no permissions, are ignored and keep the
        // stored state.
        if (this.requestCode != requestCode) return
        if (permissions.isEmpty()) return

        // For example, with A and B pending and a result that grants only A, B is missing from the
        // result and so counts as denied.
        val deniedPermissions = permissions
            .filterIndexed { index, _ -> grantResults[index] == PERMISSION_DENIED }
            // Contains permissions that lead to this callback and permissions that have been pending already
            .plus(pendingPermissions.toSet() - permissions.toSet())
            .toTypedArray()

        if (deniedPermissions.isEmpty()) {
            onGranted()
        } else {
            onDenied(deniedPermissions)
        }

        pendingPermissions = emptyArray()
        onGranted = NoOpCallback.instance as () -> Unit
        onDenied = NoOpPermissionsCallback.instance as (Array<String>) -> Unit
    }
}
