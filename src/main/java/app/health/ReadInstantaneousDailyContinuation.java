/*
 * When resumed, invokeSuspend stores the incoming value in result, sets the top bit of label and
 * calls readInstantaneousDaily again with null arguments and this object. That call then draws its
 * zone, samples, type, unit and converter from the fields here rather than from the arguments.
 */
package app.health;

import com.getcapacitor.JSArray;
import com.obnorex.app.HealthConnectPlugin;

import java.time.ZoneId;

import kotlin.jvm.functions.Function1;

/**
 * Holds the suspended state of readInstantaneousDaily; zone to toValue keep its locals across
 * suspension and label records where to resume.
 */
public final class ReadInstantaneousDailyContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public ZoneId zone;
    public JSArray samples;
    public String type;
    public String unit;
    public Function1 toValue;
    public Object result;
    public int label;
    public final HealthConnectPlugin plugin;

    public ReadInstantaneousDailyContinuation(HealthConnectPlugin healthConnectPlugin, kotlin.coroutines.Continuation completion) {
        super(completion);
        this.plugin = healthConnectPlugin;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The top bit marks the call as a resumption, apart from the resume point held in the
        // lower bits.
        this.label |= Integer.MIN_VALUE;
        return this.plugin.readInstantaneousDaily(null, null, null, null, null, null, null, null, this);
    }
}
