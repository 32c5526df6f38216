/*
 * Builds Handlers whose messages are asynchronous, so the looper's sync barriers do not hold them
 * back. It tries three ways in order: the createAsync factory on API 28 and later, then a hidden
 * three-argument constructor, then a plain Handler.
 */
package app.frame

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import kotlinx.coroutines.android.asCoroutineDispatcher

object MainThreadHandler {
    @Volatile
    private var choreographer: Choreographer? = null

    init {
        // Dispatcher bound to the main looper; null when it cannot be created.
        val mainDispatcher = runCatching {
            createHandler(Looper.getMainLooper()).asCoroutineDispatcher()
        }.getOrNull()
    }

    @JvmStatic
    fun createHandler(looper: Looper): Handler {
        // P is API 28, where Handler.createAsync exists; invoke gets null as its receiver because
        // the method is static.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Handler::class.java
                .getDeclaredMethod("createAsync", *arrayOf<Class<*>>(Looper::class.java))
                .invoke(null, looper) as Handler
        } else {
            return try {
                // The parameter types Looper, Callback and primitive boolean select the hidden
                // constructor; true marks the handler async, and null means it has no callback.
                val ctor = Handler::class.java.getDeclaredConstructor(*arrayOf<Class<*>>(Looper::class.java, Handler.Callback::class.java, Boolean::class.java))
                ctor.newInstance(looper, null, true)
            } catch (e: NoSuchMethodException) {
                // Hidden constructor absent. Fall back to non-async constructor.
                Handler(looper)
            }
        }
    }
}
