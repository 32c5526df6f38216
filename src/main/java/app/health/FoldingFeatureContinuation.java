package app.health;

import com.obnorex.app.DeviceClassPlugin;

/**
 * Continuation state for DeviceClassPlugin.readCurrentFoldingFeature.
 */
public final class FoldingFeatureContinuation extends n4.c_2 {
    public Object result;
    public int label;
    public final DeviceClassPlugin plugin;

    public FoldingFeatureContinuation(DeviceClassPlugin device, l4.c_2 continuation) {
        super(continuation);
        this.plugin = device;
    }

    @Override // n4.c_2
    public final Object k(Object obj) {
        this.result = obj;
        // Setting the sign bit marks the call as a resume of the state machine rather than a fresh
        // start.
        this.label |= Integer.MIN_VALUE;
        return this.plugin.readCurrentFoldingFeature(null, 0L, this);
    }
}
