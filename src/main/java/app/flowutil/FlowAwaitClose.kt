/*
 * Suspends a producer coroutine until its channel closes, then runs a cleanup callback; it also
 * holds one ChannelState instance that is created when the object loads.
 */
package app.flowutil

import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.resume

object FlowAwaitClose {

    @JvmStatic
    suspend fun awaitClose(scope: ProducerScope<*>, onClose: () -> Unit) {
        // This is an identity check: the caller's Job must be the producer scope itself, so a call
        // from any other coroutine fails at once.
        if (coroutineContext[Job] !== scope) {
            throw IllegalStateException("awaitClose() can only be invoked from the producer context")
        }
        try {
            // Suspends until the producer's channel is closed.
            suspendCancellableCoroutine<Unit> { cont ->
                scope.invokeOnClose { cont.resume(Unit) }
            }
        } finally {
            // Because this runs in finally, cleanup happens both when the channel closes and when
            // the wait is cancelled.
            onClose()
        }
    }

    @JvmField
    val sharedState: ChannelState = ChannelState()
}
