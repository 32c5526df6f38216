/*
 * Answers a device info call with size info and the current folding feature read with 300L; any
 * Exception from either step rejects the call with its message.
 */
package app.health

import android.app.Activity
import com.getcapacitor.PluginCall
import com.obnorex.app.DeviceClassPlugin

suspend fun DeviceClassPlugin.deviceInfo(activity: Activity, call: PluginCall) {
    try {
        val sizeInfo = computeSizeInfo(activity)
        val feature = readCurrentFoldingFeature(activity, 300L)
        call.resolve(buildResult(sizeInfo, feature))
    } catch (t: Exception) {
        call.reject("Failed to resolve device info: ${t.message}", t)
    }
}
