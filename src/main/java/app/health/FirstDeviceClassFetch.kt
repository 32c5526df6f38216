package app.health

import android.app.Activity
import support.CompatUtils
import window.FoldingFeature
import window.FoldingResult
import window.WindowInfoTracker

suspend fun firstDeviceClassFetch(activity: Activity): FoldingFeature? {
    // Only the first layout emission is read; the first folding feature found, or null, is
    // returned.
    val info = CompatUtils.first(WindowInfoTracker.getOrCreate(activity).windowLayoutInfo(activity)) as FoldingResult?
    return info?.displayFeatures?.filterIsInstance<FoldingFeature>()?.firstOrNull()
}
