/*
 * Suspends until the window info tracker emits its first layout for the activity, then returns
 * that layout's first folding feature, or null if there is none.
 */
package app.health

import android.app.Activity
import androidx.window.layout.FoldingFeature
import androidx.window.layout.WindowInfoTracker
import androidx.window.layout.WindowLayoutInfo
import kotlinx.coroutines.flow.first

suspend fun firstDeviceClassFetch(activity: Activity): FoldingFeature? {
    val info = WindowInfoTracker.getOrCreate(activity).windowLayoutInfo(activity).first() as WindowLayoutInfo?
    return info?.displayFeatures?.filterIsInstance<FoldingFeature>()?.firstOrNull()
}
