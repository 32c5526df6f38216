package app.health;

import com.getcapacitor.JSArray;
import com.obnorex.app.HealthConnectPlugin;

import java.time.ZoneId;

import kotlin.jvm.functions.Function1;

/**
 * Holds the suspended state of readInstantaneousDaily; L$1 to L$5 keep its locals across
 * suspension and label records where to resume.
 */
public final class ReadInstantaneousDailyContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public ZoneId L$1;
    public JSArray L$2;
    public String L$3;
    public String L$4;
    public Function1 L$5;
    public Object result;
    public int label;
    public final HealthConnectPlugin this$0;

    public ReadInstantaneousDailyContinuation(HealthConnectPlugin healthConnectPlugin, kotlin.coroutines.Continuation completion) {
        super(completion);
        this.this$0 = healthConnectPlugin;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks a resume, so the null arguments below are ignored and state comes
        // from the fields.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.readInstantaneousDaily(null, null, null, null, null, null, null, null, this);
    }
}
