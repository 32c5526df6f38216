/*
 * Keeps the suspended state of DeviceClassPlugin.readCurrentFoldingFeature; on resume it saves the
 * value, sets label's sign bit and re-enters that method with null, zero and itself.
 */
package app.health;

import com.obnorex.app.DeviceClassPlugin;

/**
 * Continuation state for DeviceClassPlugin.readCurrentFoldingFeature.
 */
public final class FoldingFeatureContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;
    public int label;
    public final DeviceClassPlugin plugin;

    public FoldingFeatureContinuation(DeviceClassPlugin device, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.plugin = device;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.plugin.readCurrentFoldingFeature(null, 0L, this);
    }
}
