package app.health

import app.util.Callback
import appcompat.DeviceInfoRequest
import com.obnorex.app.DeviceClassPlugin
import refs.ErrorHolder
import window.FoldingFeature
import window.FoldingResult

class DeviceClassChangeCollector(val kind: Int, val plugin: Any, val request: Any) : Callback {
    override suspend fun emit(value: Any?) {
        // Kind 0 turns layout updates into deviceClassChanged events; any other kind forwards
        // values downstream.
        if (kind == 0) {
            val result = value as FoldingResult
            val localPlugin = plugin as DeviceClassPlugin
            val sizeInfo = localPlugin.computeSizeInfo(request as DeviceInfoRequest)
            val feature = result.displayFeatures.filterIsInstance<FoldingFeature>().firstOrNull()
            localPlugin.notifyListeners("deviceClassChanged", localPlugin.buildResult(sizeInfo, feature))
        } else {
            // Forwards to the downstream collector and records any error it throws.
            val downstream = plugin as Callback
            val errorHolder = request as ErrorHolder
            try {
                downstream.emit(value)
            } catch (t: Throwable) {
                // The error is stored before rethrowing so the holder still sees it after the
                // exception unwinds.
                errorHolder.value = t
                throw t
            }
        }
    }
}
