package app.health

import android.app.Activity
import app.flowutil.BufferOverflow
import app.flowutil.BufferedChannel
import app.flowutil.ChannelDefaults
import app.flowutil.ConflatedBufferedChannel
import app.flowutil.FlowAwaitClose
import app.flowutil.ProducerCoroutine
import app.flowutil.ProducerScope
import app.util.Callback
import app.util.ChannelSource
import com.getcapacitor.PluginCall
import com.obnorex.app.HealthConnectPlugin
import coroutines.ContextUtils
import coroutines.CoroutineScope
import coroutines.CoroutineStart
import coroutines.Dispatchers
import executor.CallbackExecutor
import extensions.ExtensionBackend
import flowops.ChannelEmitter
import healthclient.HealthClient
import java.util.concurrent.CancellationException
import kotlin.coroutines.ContinuationInterceptor
import window.Disposer
import window.FoldListener
import window.FoldPosture

suspend fun HealthConnectPlugin.requestPermissions(client: HealthClient, call: PluginCall) {
    try {
        val granted = client.permissionController().grantedPermissions()
        call.resolve(grantedResult(granted))
    } catch (t: CancellationException) {
        throw t
    } catch (_: Exception) {
        // Any other failure resolves with an empty permission set rather than rejecting.
        call.resolve(grantedResult(emptySet()))
    }
}

// Produces the source's values into a new channel within the scope and emits them all to the collector.
internal suspend fun collectChannelFlow(coroutineScope: CoroutineScope, collector: Callback, channelSource: ChannelSource) {
    val context = channelSource.context
    var capacity = channelSource.capacity
    // -3 is treated as the buffered default (-2).
    if (capacity == -3) {
        capacity = -2
    }
    val overflow = channelSource.onBufferOverflow
    val block: suspend ProducerScope<*>.() -> Unit = { collectToProducer(this, channelSource) }
    // -2 buffered, -1 conflated, 0 rendezvous, Int.MAX_VALUE unlimited
    val channel: BufferedChannel = when (capacity) {
        -2 -> if (overflow == BufferOverflow.SUSPEND) {
            BufferedChannel(ChannelDefaults.defaultCapacity)
        } else {
            ConflatedBufferedChannel(1, overflow)
        }
        -1 -> {
            // Conflated already means drop-oldest, so any other overflow policy conflicts and is
            // rejected.
            if (overflow != BufferOverflow.SUSPEND) {
                throw IllegalArgumentException("CONFLATED capacity cannot be used with non-default onBufferOverflow")
            }
            ConflatedBufferedChannel(1, BufferOverflow.DROP_OLDEST)
        }
        // Rendezvous with a drop policy needs a one-slot buffer so there is something to drop.
        0 -> if (overflow == BufferOverflow.SUSPEND) BufferedChannel(0) else ConflatedBufferedChannel(1, overflow)
        Int.MAX_VALUE -> BufferedChannel(Int.MAX_VALUE)
        else -> if (overflow == BufferOverflow.SUSPEND) BufferedChannel(capacity) else ConflatedBufferedChannel(capacity, overflow)
    }
    val combined = ContextUtils.foldCopies(coroutineScope.coroutineContext, context, true)
    val defaultDispatcher = Dispatchers.Default
    // With no interceptor in the merged context, Default is added so the producer has a
    // dispatcher.
    val newContext = if (combined !== defaultDispatcher && combined[ContinuationInterceptor] == null) {
        combined + defaultDispatcher
    } else {
        combined
    }
    val producer = ProducerCoroutine(newContext, channel)
    // ATOMIC start means the producer body begins even if it is cancelled before running.
    producer.start(CoroutineStart.ATOMIC, producer, block)
    // Emits every channel value to the collector; the true flag is passed on to emitAll unchanged.
    ChannelEmitter.emitAll(collector, producer, true)
}

internal suspend fun registerFoldListener(
    producer: ProducerScope<*>,
    posture: FoldPosture,
    activity: Activity
) {
    val foldingFeatureConsumer = FoldListener(producer)
    (posture.backend as ExtensionBackend).registerLayoutChangeCallback(activity, CallbackExecutor(), foldingFeatureConsumer)
    // Removes the fold listener once the producer closes.
    val disposer = Disposer(posture, foldingFeatureConsumer)
    FlowAwaitClose.awaitClose2(producer, disposer)
}
