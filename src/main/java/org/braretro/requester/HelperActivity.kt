/*
 * Asks for the services of the requirement left in PermissionHolder and then its runtime
 * permissions, without taking touches. It resumes the continuation stored there with the outcome
 * and then finishes. Both requesters come from Koin with this activity as a parameter, and the
 * activity's result callbacks are forwarded to them so their pending requests can complete.
 * checkPermissions gives Java callers the same flow in continuation form.
 */
package org.braretro.requester

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.permission.request.OnDeniedCallback
import app.permission.request.OnGrantedCallback
import app.permission.request.OnServicesDeniedCallback
import app.permission.request.OnServicesGrantedCallback
import app.permission.request.PermissionHolder
import app.location.provider.Requirement
import app.permission.PermissionRequester
import app.permission.service.ServiceRequester
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.resume
import app.permission.request.EnableActionContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.parametersOf

class HelperActivity : Activity(), CoroutineScope by MainScope() {

    /**
     * Resolved lazily, so Koin is first asked only when request or a result callback touches the
     * helper.
     */
    private val permissionHelper: PermissionRequester by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get(PermissionRequester::class, null) { parametersOf(this, 96) }
    }

    private val resultHelper: ServiceRequester by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get(ServiceRequester::class, null) { parametersOf(this, 95) }
    }

    // Asks for the required services first, then for the runtime permissions
    suspend fun request(requirement: Requirement): Boolean {
        // When the requirement is already met, nothing is asked and no callback is registered.
        if (requirement.isGranted()) {
            return true
        }
        val services = requirement.services()
        // Suspends until the continuation given to the two callbacks is resumed; resultHelper
        // needs the results that onActivityResult forwards.
        val servicesGranted = suspendCancellableCoroutine<Boolean> { continuation ->
            resultHelper.request(
                services,
                OnServicesGrantedCallback(continuation),
                OnServicesDeniedCallback(continuation)
            )
        }
        // When services are denied, the permissions are never requested.
        if (!servicesGranted) {
            return false
        }
        val permissions = requirement.permissions()
        return suspendCancellableCoroutine { continuation ->
            permissionHelper.request(
                permissions,
                OnGrantedCallback(continuation),
                OnDeniedCallback(continuation)
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        resultHelper.handleResult(requestCode, resultCode)
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // FLAG_NOT_TOUCHABLE: touches pass through this helper screen
        window.addFlags(16)
        // With no pending requirement, nothing is launched and the activity stays open.
        val requirement = PermissionHolder.requirement ?: return
        launch {
            val granted = request(requirement)
            // Resume the waiting caller, then clear the slot so that a later run does not resume
            // it again.
            PermissionHolder.continuation?.resume(granted)
            PermissionHolder.continuation = null
            finish()
        }
    }

    override fun onDestroy() {
        // Cancelling the scope ends any unfinished request coroutine, so the resume in onCreate
        // does not run.
        cancel()
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    companion object {
        /**
         * [request] for Java, in the continuation form of EnableActionContinuation: asks for
         * [requirement] (the pending one when null) and returns its result, or
         * COROUTINE_SUSPENDED until it comes back through that continuation.
         */
        @JvmStatic
        fun checkPermissions(activity: HelperActivity, requirement: Requirement?, continuation: Continuation<Any?>): Any? {
            // The continuation is either the caller's own or the EnableActionContinuation built
            // below; the latter carries the result and a flag in the sign bit of labelFlags.
            val machine = continuation as? EnableActionContinuation
            // Resumed with the result: hand it on.
            if (machine != null && machine.labelFlags and Int.MIN_VALUE != 0) {
                machine.labelFlags -= Int.MIN_VALUE
                return machine.result
            }
            // With no requirement given and none pending, the check counts as granted and returns
            // true at once.
            val pending = requirement ?: PermissionHolder.requirement ?: return true
            val state = machine ?: EnableActionContinuation(activity, continuation)
            // Starts request without dispatch. It returns the Boolean directly if request finishes
            // without suspending; otherwise it returns COROUTINE_SUSPENDED and the result arrives
            // through state.
            return suspend { activity.request(pending) }.startCoroutineUninterceptedOrReturn(state)
        }
    }
}
