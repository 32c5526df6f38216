package app.health;

import com.getcapacitor.JSArray;
import com.obnorex.app.HealthConnectPlugin;

import java.time.ZoneId;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import androidx.health.connect.client.records.ExerciseSessionRecord;

/**
 * Continuation state for HealthConnectPlugin.readExercise.
 */
public final class ExerciseContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public boolean Z$3;
    public Object result;
    public int label;
    public androidx.health.connect.client.HealthConnectClient L$0;
    public ZoneId L$1;
    public Set L$2;
    public Map L$3;
    public JSArray L$4;
    public JSArray L$5;
    public Map L$6;
    public Iterator L$7;
    public ExerciseSessionRecord L$8;
    public kotlin.jvm.internal.Ref.ObjectRef L$9;
    public kotlin.jvm.internal.Ref.ObjectRef L$10;
    public kotlin.jvm.internal.Ref.ObjectRef L$11;
    public kotlin.jvm.internal.Ref.ObjectRef L$12;
    public kotlin.jvm.internal.Ref.ObjectRef L$13;
    public boolean Z$0;
    public boolean Z$1;
    public boolean Z$2;
    public final HealthConnectPlugin plugin;

    public ExerciseContinuation(HealthConnectPlugin healthConnectPlugin, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.plugin = healthConnectPlugin;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit marks the call as a resume of the state machine rather than a fresh
        // start.
        this.label |= Integer.MIN_VALUE;
        return this.plugin.readExercise(null, null, null, null, null, null, null, this);
    }
}
