/*
 * Resumes the given continuation with whether this service's enable request was started.
 */
package app.permission.service.impl

import android.app.Activity
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

suspend fun Service.enableServiceWithDialog(
    continuation: Continuation<Boolean>,
    activity: Activity,
    requestCode: Int
) {
    continuation.resume(requestEnable(activity, requestCode))
}
