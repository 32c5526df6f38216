/*
 * One FlowCollector serves two roles chosen by kind, and plugin and request are reinterpreted for
 * each role. Kind 0 turns each window layout update into a deviceClassChanged event carrying size
 * info and the first folding feature. Any other kind forwards each value downstream and stores any
 * thrown error in a shared reference before rethrowing it.
 */
package app.health

import android.app.Activity
import androidx.window.layout.FoldingFeature
import androidx.window.layout.WindowLayoutInfo
import com.obnorex.app.DeviceClassPlugin
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

class DeviceClassChangeCollector(val kind: Int, val plugin: Any, val request: Any) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // The casts are unchecked when the collector is built, so a wrong pairing of kind and
        // arguments fails only on the first emit, with a ClassCastException.
        if (kind == 0) {
            val result = value as WindowLayoutInfo
            val devicePlugin = plugin as DeviceClassPlugin
            val sizeInfo = devicePlugin.computeSizeInfo(request as Activity)
            // This is null when the layout has no folding feature.
            val feature = result.displayFeatures.filterIsInstance<FoldingFeature>().firstOrNull()
            devicePlugin.notifyListeners("deviceClassChanged", devicePlugin.buildResult(sizeInfo, feature))
        } else {
            // Forwards to the downstream collector and records any error it throws.
            @Suppress("UNCHECKED_CAST")
            val downstream = plugin as FlowCollector<Any?>
            @Suppress("UNCHECKED_CAST")
            val errorHolder = request as Ref.ObjectRef<Throwable>
            try {
                downstream.emit(value)
            } catch (t: Throwable) {
                errorHolder.element = t
                throw t
            }
        }
    }
}
