/*
 * Keeps the suspended state of HealthConnectPlugin.readDailyTotal between resumptions: the metric,
 * a value mapper, an emit callback, the last resume value and the resume label.
 */
package app.health;

import com.obnorex.app.HealthConnectPlugin;

/**
 * Continuation state for HealthConnectPlugin.readDailyTotal.
 */
public final class DailyTotalContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public androidx.health.connect.client.aggregate.AggregateMetric metric;
    public kotlin.jvm.functions.Function1 toValue;
    public kotlin.jvm.functions.Function2 emit;
    public Object result;
    public int label;
    public final HealthConnectPlugin plugin;

    public DailyTotalContinuation(HealthConnectPlugin healthConnectPlugin, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.plugin = healthConnectPlugin;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit is set before readDailyTotal is re-entered with null arguments and this
        // object, so anything that call needs must come from these fields.
        this.label |= Integer.MIN_VALUE;
        return this.plugin.readDailyTotal(null, null, null, null, null, null, this);
    }
}
