package org.braretro.async

import android.os.Build
import android.os.Handler
import android.os.Looper
import java.lang.reflect.Constructor
import kotlinx.coroutines.android.HandlerDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher

// Dispatcher bound to the main looper, or null when it cannot be created
private val mainDispatcher: HandlerDispatcher? = runCatching {
    // Any exception while building the handler or the dispatcher leaves this null instead of
    // failing initialization.
    createHandler(Looper.getMainLooper(), true).asCoroutineDispatcher(null)
}.getOrNull()

fun createHandler(looper: Looper, async: Boolean): Handler {
    if (!async) {
        return Handler(looper)
    }
    // Handler.createAsync exists from API 28, so only older levels need the constructor lookup
    // below.
    if (Build.VERSION.SDK_INT >= 28) {
        val invoke = Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java).invoke(null, looper)
        return invoke as Handler
    }
    // Older platforms only expose the async flag through a hidden constructor
    val constructor: Constructor<Handler>? = try {
        Handler::class.java.getDeclaredConstructor(
            Looper::class.java,
            Handler.Callback::class.java,
            Boolean::class.javaPrimitiveType
        )
    } catch (ignored: NoSuchMethodException) {
        null
    }
    if (constructor != null) {
        return constructor.newInstance(looper, null, true)
    }
    // Without the hidden constructor, the handler falls back to synchronous messages.
    return Handler(looper)
}
