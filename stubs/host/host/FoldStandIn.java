// Host stand-in for the device's fold (the display-feature service behind androidx.window): a
// WindowInfoTracker decorator whose layout is what the host reports, built with window-testing.
package host;

import android.app.Activity;

import androidx.window.layout.DisplayFeature;
import androidx.window.layout.FoldingFeature;
import androidx.window.layout.WindowInfoTracker;
import androidx.window.layout.WindowInfoTrackerDecorator;
import androidx.window.layout.WindowLayoutInfo;
import androidx.window.testing.layout.DisplayFeatureTesting;
import androidx.window.testing.layout.WindowLayoutInfoTesting;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

import java.util.Collections;
import java.util.List;

public final class FoldStandIn implements WindowInfoTrackerDecorator {
    /** The window layout the device reports now; collectors get it and every later report. */
    public static final MutableStateFlow<WindowLayoutInfo> LAYOUT =
        StateFlowKt.MutableStateFlow(WindowLayoutInfoTesting.createWindowLayoutInfo(Collections.emptyList()));

    @Override
    public WindowInfoTracker decorate(WindowInfoTracker tracker) {
        // Ignores the given tracker and activity, so every window shares one layout, unlike the
        // library, which reports each activity's own.
        return activity -> LAYOUT;
    }

    public static void install() {
        LAYOUT.setValue(WindowLayoutInfoTesting.createWindowLayoutInfo(Collections.emptyList()));
        WindowInfoTracker.overrideDecorator(new FoldStandIn());
    }

    /** Reports a fold ("flat" or "half_opened", "horizontal" or "vertical"), or none (state null). */
    public static void report(Activity activity, String state, String orientation) {
        List<DisplayFeature> features = Collections.emptyList();
        if (state != null) {
            FoldingFeature fold = DisplayFeatureTesting.createFoldingFeature(activity, -1, 0,
                "flat".equals(state) ? FoldingFeature.State.FLAT : FoldingFeature.State.HALF_OPENED,
                "horizontal".equals(orientation) ? FoldingFeature.Orientation.HORIZONTAL : FoldingFeature.Orientation.VERTICAL);
            features = Collections.singletonList(fold);
        }
        LAYOUT.setValue(WindowLayoutInfoTesting.createWindowLayoutInfo(features));
    }
}
