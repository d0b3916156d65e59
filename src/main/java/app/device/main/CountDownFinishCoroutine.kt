/*
 * After three seconds, replaces a still-dismissed state with DeviceFound for the controller's
 * current device, or Connecting when there is none.
 */
package app.device.main

import app.access.api.DeviceController
import app.scan.state.Connecting
import app.scan.state.DeviceFound
import app.scan.state.Dismissed
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal suspend fun MainViewModelImpl.countDownFinish() {
    delay(3000)
    // Only refresh the state while it is still the dismissed state
    if (state.value !is Dismissed) return

    // State is written on the main dispatcher.
    withContext(Dispatchers.Main) {
        state.value = DeviceController.InstanceHolder.INSTANCE.device?.let { DeviceFound(it) } ?: Connecting.INSTANCE
    }
}
