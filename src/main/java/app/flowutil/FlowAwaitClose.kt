package app.flowutil

import coroutines.Job
import coroutines.suspendCancellableCoroutine
import window.Disposer
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.resume

object FlowAwaitClose {

    @JvmStatic
    suspend fun awaitClose2(scope: ProducerScope<*>, onClose: Disposer) {
        // The caller must run directly in the producer's own job, not in a child or another
        // coroutine.
        if (coroutineContext[Job] !== scope) {
            throw IllegalStateException("awaitClose() can only be invoked from the producer context")
        }
        try {
            // Suspends until the producer's channel is closed.
            suspendCancellableCoroutine<Unit> { cont ->
                (scope as ProducerCoroutine<*>).invokeOnClose { cont.resume(Unit) }
            }
        } finally {
            // Runs on normal close and on cancellation alike, so the listener is always released.
            onClose.dispose()
        }
    }

    @JvmField
    val sharedState: ChannelState = ChannelState()
}
