package app.health

import app.flowutil.ProducerScope
import app.util.ChannelSource
import appcompat.DeviceInfoRequest
import com.obnorex.app.DeviceClassPlugin
import window.WindowInfoTracker

suspend fun DeviceClassPlugin.collectDeviceClass(request: DeviceInfoRequest) {
    val flow = WindowInfoTracker.getOrCreate(request).windowLayoutInfo(request)
    val flow2 = androidx.emoji2.text.q_2(5, flow, TextCore(3, null))
    // Each layout emission sends a deviceClassChanged event, with the request passed along for
    // size computation.
    flow2.x(DeviceClassChangeCollector(0, this, request))
}

/**
 * Runs inside the producer, writing the source's values into the producer's channel.
 */
suspend fun collectToProducer(producerScope: ProducerScope<*>, source: ChannelSource) {
    source.collectTo(producerScope)
}
