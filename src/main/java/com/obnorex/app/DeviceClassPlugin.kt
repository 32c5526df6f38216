/*
 * Reports the window's size class and fold posture to the web layer as the Capacitor plugin
 * "DeviceClass". getInfo measures the current window in dp and labels it "tablet" when its smaller
 * side is at least 600 dp. It then waits up to 300 ms for a folding feature and resolves the call
 * with one JSObject. load launches a second coroutine that runs collectDeviceClass for the
 * activity. Both coroutines live in watchScope, which handleOnDestroy cancels, so neither outlives
 * the plugin.
 */
package com.obnorex.app

import android.app.Activity
import android.graphics.Rect
import app.health.SizeInfo
import com.getcapacitor.JSObject
import com.getcapacitor.Plugin
import com.getcapacitor.PluginCall
import com.getcapacitor.PluginMethod
import com.getcapacitor.annotation.CapacitorPlugin
import androidx.window.layout.FoldingFeature
import androidx.window.layout.WindowMetricsCalculator
import app.health.collectDeviceClass
import app.health.firstDeviceClassFetch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import kotlin.math.min
import kotlin.math.roundToInt

@CapacitorPlugin(name = "DeviceClass")
class DeviceClassPlugin : Plugin() {
    /**
     * The SupervisorJob keeps a failure in one launched coroutine, such as the fold watcher, from
     * cancelling the other, and the Main dispatcher keeps activity access and call resolution on
     * the main thread.
     */
    private val watchScope: CoroutineScope = CoroutineScope(
        Dispatchers.Main + SupervisorJob(),
    )

    @PluginMethod
    fun getInfo(call: PluginCall) {
        val activity = activity ?: run {
            call.reject("Activity is not available")
            return
        }

        // getInfo returns at once and the call resolves later from this coroutine, so a call made
        // after the scope is cancelled never resolves.
        watchScope.launch {
            val sizeInfo = computeSizeInfo(activity)
            val foldingFeature = readCurrentFoldingFeature(activity, FOLDING_FEATURE_TIMEOUT_MS)
            call.resolve(buildResult(sizeInfo, foldingFeature))
        }
    }

    override fun load() {
        super.load()
        startWatchingFoldState()
    }

    override fun handleOnDestroy() {
        // Pending getInfo coroutines stop at the ensureActive check in readCurrentFoldingFeature
        // instead of resolving.
        watchScope.cancel()
        super.handleOnDestroy()
    }

    private fun startWatchingFoldState() {
        // Without an activity at load time no watcher is started, and nothing here tries again.
        val activity = activity ?: return
        watchScope.launch {
            collectDeviceClass(activity)
        }
    }

    fun computeSizeInfo(activity: Activity): SizeInfo {
        // androidx.window picks the metrics calculator for the API level: 34 and later, 30 to 33
        // and older devices each use their own.
        val windowBounds = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(activity).bounds
        val bounds = Rect(windowBounds.left, windowBounds.top, windowBounds.right, windowBounds.bottom)
        val widthPx = bounds.width()
        val heightPx = bounds.height()
        val density = activity.resources.displayMetrics.density
        // For example, 1080 by 2400 px at density 2.625 gives about 411.4 by 914.3 dp, which
        // reports widthDp 411 and heightDp 914.
        val widthDp = widthPx / density
        val heightDp = heightPx / density
        // Taking the smaller side makes the class the same in portrait and landscape, so 411.4 dp
        // is below 600 and gives "phone".
        val smallestWidthDp = min(widthDp, heightDp)
        val deviceClass = if (smallestWidthDp >= TABLET_SMALLEST_WIDTH_DP) "tablet" else "phone"

        return SizeInfo(
            deviceClass,
            widthDp.roundToInt(),
            heightDp.roundToInt(),
        )
    }

    suspend fun readCurrentFoldingFeature(
        activity: Activity,
        timeoutMs: Long,
    ): FoldingFeature? {
        // Any failure, including the timeout, means no folding feature is reported
        return try {
            // When the timeout passes, withTimeout throws a cancellation exception that the catch
            // below turns into null.
            withTimeout(timeoutMs) {
                firstDeviceClassFetch(activity)
            }
        } catch (e: Throwable) {
            // A getInfo cancelled with the plugin ends here instead of resolving after teardown.
            currentCoroutineContext().ensureActive()
            null
        }
    }

    fun buildResult(
        sizeInfo: SizeInfo,
        foldingFeature: FoldingFeature?,
    ): JSObject {
        // A null feature maps to "unknown".
        val foldPosture = when {
            foldingFeature == null -> "unknown"
            foldingFeature.state == FoldingFeature.State.FLAT -> "flat"
            foldingFeature.state == FoldingFeature.State.HALF_OPENED -> {
                val bounds = foldingFeature.bounds
                // A hinge wider than tall runs horizontally across the screen
                val orientation = if (bounds.width() > bounds.height()) {
                    FoldingFeature.Orientation.HORIZONTAL
                } else {
                    FoldingFeature.Orientation.VERTICAL
                }

                when (orientation) {
                    FoldingFeature.Orientation.HORIZONTAL -> "tabletop"
                    FoldingFeature.Orientation.VERTICAL -> "book"
                    else -> "half_opened"
                }
            }
            else -> "unknown"
        }

        return JSObject().apply {
            put("deviceClass", sizeInfo.deviceClass)
            put("widthDp", sizeInfo.widthDp)
            put("heightDp", sizeInfo.heightDp)
            put("foldPosture", foldPosture)
            // isFoldable is true whenever a feature arrived in time, even if its state maps to
            // "unknown".
            put("isFoldable", foldingFeature != null)
        }
    }

    // Public so the window-layout collector can send deviceClassChanged events.
    public override fun notifyListeners(eventName: String, data: JSObject) {
        super.notifyListeners(eventName, data)
    }

    companion object {
        private const val TABLET_SMALLEST_WIDTH_DP = 600
        private const val FOLDING_FEATURE_TIMEOUT_MS = 300L
    }
}
