package app.health;

import com.getcapacitor.JSArray;
import com.obnorex.app.HealthConnectPlugin;

/**
 * Holds the suspended state of readSleep, keeping the result array in L$1 between suspensions.
 */
public final class ReadSleepContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public JSArray L$1;
    public Object result;
    public int label;
    public final HealthConnectPlugin this$0;

    public ReadSleepContinuation(HealthConnectPlugin healthConnectPlugin, kotlin.coroutines.Continuation completion) {
        super(completion);
        this.this$0 = healthConnectPlugin;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks a resume so readSleep reads its state from this object.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.readSleep(null, null, null, this);
    }
}
