/*
 * Keeps the suspended state of HealthConnectPlugin.readExercise between resumptions: the client,
 * time zone, granted permissions, output arrays, a per-day minutes map, the session iterator with
 * its current session, and flags for which extra metrics to read.
 */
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
    public boolean wantElevation;
    public Object result;
    public int label;
    public androidx.health.connect.client.HealthConnectClient client;
    public ZoneId zone;
    public Set granted;
    public Map permissionsByScope;
    public JSArray samples;
    public JSArray sessions;
    public Map minutesByDay;
    public Iterator sessionIterator;
    public ExerciseSessionRecord session;
    /**
     * Each Ref.ObjectRef is a mutable box whose element can be replaced, and holding the boxes as
     * fields keeps their values across a suspension.
     */
    public kotlin.jvm.internal.Ref.ObjectRef distanceKm;
    public kotlin.jvm.internal.Ref.ObjectRef activeKcal;
    public kotlin.jvm.internal.Ref.ObjectRef avgHr;
    public kotlin.jvm.internal.Ref.ObjectRef maxHr;
    public kotlin.jvm.internal.Ref.ObjectRef elevationM;
    public boolean wantDistance;
    public boolean wantEnergy;
    public boolean wantHeartRate;
    public final HealthConnectPlugin plugin;

    public ExerciseContinuation(HealthConnectPlugin healthConnectPlugin, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.plugin = healthConnectPlugin;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        // readExercise is re-entered with all seven value arguments null, so it can only resume
        // from the state stored on this object.
        return this.plugin.readExercise(null, null, null, null, null, null, null, this);
    }
}
