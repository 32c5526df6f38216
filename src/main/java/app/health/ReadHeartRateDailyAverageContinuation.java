package app.health;

import com.getcapacitor.JSArray;
import com.obnorex.app.HealthConnectPlugin;

import java.time.ZoneId;

/**
 * Holds the suspended state of readHeartRateDailyAverage; the fields keep its locals across
 * suspension and label records the resume point.
 */
public final class ReadHeartRateDailyAverageContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public ZoneId zone;
    public JSArray samples;
    public Object result;
    public int label;
    public final HealthConnectPlugin plugin;

    public ReadHeartRateDailyAverageContinuation(HealthConnectPlugin healthConnectPlugin, kotlin.coroutines.Continuation completion) {
        super(completion);
        this.plugin = healthConnectPlugin;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit tells readHeartRateDailyAverage it is being resumed, so it reuses
        // this object instead of wrapping a new one.
        this.label |= Integer.MIN_VALUE;
        return this.plugin.readHeartRateDailyAverage(null, null, null, null, this);
    }
}
