package app.health;

/**
 * Continuation state for ReadHealthDataAction.execute.
 */
public final class PendingCallContinuation extends n4.c_2 {
    public Object result;
    public int label;

    public PendingCallContinuation(l4.c_2 continuation) {
        super(continuation);
    }

    @Override // n4.c_2
    public final Object k(Object obj) {
        this.result = obj;
        // Setting the sign bit marks the call as a resume of the state machine rather than a fresh
        // start.
        this.label |= Integer.MIN_VALUE;
        return ReadHealthDataAction.execute(null, this);
    }
}
