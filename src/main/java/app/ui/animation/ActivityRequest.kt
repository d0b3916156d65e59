package app.ui.animation

import android.app.Activity
import kotlin.coroutines.Continuation

/**
 * A document pick started from [activity] with [requestCode]: the waiting coroutine is kept in
 * [continuation] until onActivityResult resumes it with the result.
 */
class ActivityRequest(val activity: Activity, val requestCode: Int) {
    var continuation: Continuation<DocumentResult>? = null
}
