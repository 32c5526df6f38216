package app.health

import android.app.Activity
import androidx.window.layout.WindowInfoTracker
import androidx.window.layout.WindowLayoutInfo
import com.obnorex.app.DeviceClassPlugin
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch

suspend fun DeviceClassPlugin.collectDeviceClass(activity: Activity) {
    val layoutInfo = WindowInfoTracker.getOrCreate(activity).windowLayoutInfo(activity)
    // catch only intercepts failures from the layout flow. Exceptions thrown inside the collector
    // below are not caught by it.
    @Suppress("UNCHECKED_CAST")
    val layoutUpdates = layoutInfo.catch(SuspendErrorHandler(3, null) as suspend FlowCollector<WindowLayoutInfo>.(Throwable) -> Unit)
    // Each layout emission sends a deviceClassChanged event, with the activity passed along for
    // size computation.
    layoutUpdates.collect(DeviceClassChangeCollector(0, this, activity))
}
