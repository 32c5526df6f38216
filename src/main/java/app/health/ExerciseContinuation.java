package app.health;

import com.getcapacitor.JSArray;
import com.obnorex.app.HealthConnectPlugin;

import java.time.ZoneId;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import n1.o0_2;

/**
 * Continuation state for HealthConnectPlugin.readExercise.
 */
public final class ExerciseContinuation extends n4.c_2 {
    public boolean Z$3;
    public Object result;
    public int label;
    public x0.b_2 L$0;
    public ZoneId L$1;
    public Set L$2;
    public Map L$3;
    public JSArray L$4;
    public JSArray L$5;
    public Map L$6;
    public Iterator L$7;
    public o0_2 L$8;
    public u4.l_2 L$9;
    public u4.l_2 L$10;
    public u4.l_2 L$11;
    public u4.l_2 L$12;
    public u4.l_2 L$13;
    public boolean Z$0;
    public boolean Z$1;
    public boolean Z$2;
    public final HealthConnectPlugin plugin;

    public ExerciseContinuation(HealthConnectPlugin healthConnectPlugin, l4.c_2 continuation) {
        super(continuation);
        this.plugin = healthConnectPlugin;
    }

    @Override // n4.c_2
    public final Object k(Object obj) {
        this.result = obj;
        // Setting the sign bit marks the call as a resume of the state machine rather than a fresh
        // start.
        this.label |= Integer.MIN_VALUE;
        return this.plugin.readExercise(null, null, null, null, null, null, null, this);
    }
}
