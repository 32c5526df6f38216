package app.health;

import com.obnorex.app.HealthConnectPlugin;

/**
 * Continuation state for HealthConnectPlugin.readDailyTotal.
 */
public final class DailyTotalContinuation extends n4.c_2 {
    public y0.i L$0;
    public t4.l_2 L$1;
    public t4.p_2 L$2;
    public Object result;
    public int label;
    public final HealthConnectPlugin plugin;

    public DailyTotalContinuation(HealthConnectPlugin healthConnectPlugin, l4.c_2 continuation) {
        super(continuation);
        this.plugin = healthConnectPlugin;
    }

    @Override // n4.c_2
    public final Object k(Object obj) {
        this.result = obj;
        // Setting the sign bit marks the call as a resume of the state machine rather than a fresh
        // start.
        this.label |= Integer.MIN_VALUE;
        return this.plugin.readDailyTotal(null, null, null, null, null, null, this);
    }
}
