/*
 * When resumed, invokeSuspend stores the incoming value in result, sets the top bit of label to
 * mark a resumption and calls readSleep again with null arguments and itself, so the work
 * continues from this object's state.
 */
package app.health;

import com.getcapacitor.JSArray;
import com.obnorex.app.HealthConnectPlugin;

/**
 * Holds the suspended state of readSleep, keeping the result array in samples between suspensions.
 */
public final class ReadSleepContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public JSArray samples;
    public Object result;
    public int label;
    public final HealthConnectPlugin plugin;

    public ReadSleepContinuation(HealthConnectPlugin healthConnectPlugin, kotlin.coroutines.Continuation completion) {
        super(completion);
        this.plugin = healthConnectPlugin;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.plugin.readSleep(null, null, null, this);
    }
}
