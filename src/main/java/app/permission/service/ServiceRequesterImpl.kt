/*
 * Asks a list of services to be enabled one at a time, then reports once through onEnabled, or
 * through onDenied with the services that failed. `requestServices` starts a round,
 * `enableService` launches each request on the main scope, and `handleResult`, fed activity
 * results, advances `currentIndex` or finishes. All round state lives in the fields and is cleared
 * by `reset`.
 */
package app.permission.service

import android.app.Activity
import app.permission.service.impl.Service
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class ServiceRequesterImpl(
    private val activity: Activity,
    private val requestCode: Int
) : ServiceRequester {
    private var currentIndex: Int = 0
    private var services: Array<Service> = arrayOf()
    private val deniedServices: MutableList<Service> = mutableListOf()
    private var onEnabled: () -> Unit = {}
    private var onDenied: (Array<Service>) -> Unit = {}

    override fun handleResult(requestCode: Int, resultCode: Int) {
        // Results with another request code, or with no round in progress, are ignored.
        if (this.requestCode != requestCode || services.isEmpty()) {
            return
        }
        // The current service judges the result code, and a false answer counts it as denied.
        if (!services[currentIndex].shouldRequest(resultCode)) {
            deniedServices.add(services[currentIndex])
        }
        if (currentIndex < services.lastIndex) {
            val service = services[++currentIndex]
            MainScope().launch {
                enableService(service)
            }
        } else {
            finish()
        }
    }

    override fun requestServices(
        services: Array<Service>,
        onEnabled: () -> Unit,
        onDenied: (Array<Service>) -> Unit
    ) {
        reset()
        // Services already enabled are skipped, so if every service is already on, onEnabled runs
        // at once and no callbacks are stored.
        this.services = services
            .filter { !it.isEnabled() }
            .toTypedArray()
        if (this.services.isEmpty()) {
            onEnabled()
        } else {
            this.onEnabled = onEnabled
            this.onDenied = onDenied
            val service = this.services[currentIndex]
            MainScope().launch {
                enableService(service)
            }
        }
    }

    private fun reset() {
        currentIndex = 0
        services = arrayOf()
        deniedServices.clear()
        onEnabled = {}
        onDenied = {}
    }

    /**
     * Reports the round once, then clears the state so later results are ignored.
     */
    private fun finish() {
        if (deniedServices.isEmpty()) {
            onEnabled()
        } else {
            onDenied(deniedServices.toTypedArray())
        }
        reset()
    }

    // A service that could not be requested counts as denied; the last one ends the round.
    private suspend fun enableService(service: Service) {
        // A true return means the outcome arrives later through `handleResult`, which continues
        // the walk. The recursion only moves past requests that could not be started.
        if (!service.requestEnable(activity, requestCode)) {
            deniedServices.add(this.services[currentIndex])
            if (currentIndex >= this.services.lastIndex) {
                finish()
            } else {
                enableService(this.services[++currentIndex])
            }
        }
    }
}
