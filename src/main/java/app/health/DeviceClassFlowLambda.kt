package app.health

import android.app.Activity
import androidx.window.layout.WindowInfoTracker
import androidx.window.layout.WindowLayoutInfo
import com.obnorex.app.DeviceClassPlugin
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch

suspend fun DeviceClassPlugin.collectDeviceClass(request: Activity) {
    val flow = WindowInfoTracker.getOrCreate(request).windowLayoutInfo(request)
    @Suppress("UNCHECKED_CAST")
    val flow2 = flow.catch(SuspendErrorHandler(3, null) as suspend FlowCollector<WindowLayoutInfo>.(Throwable) -> Unit)
    // Each layout emission sends a deviceClassChanged event, with the request passed along for
    // size computation.
    flow2.collect(DeviceClassChangeCollector(0, this, request))
}
