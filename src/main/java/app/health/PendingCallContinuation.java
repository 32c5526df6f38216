/*
 * Keeps the suspended state of ReadHealthDataAction.execute; action must be set before the first
 * resume, because invokeSuspend stores the value, sets label's sign bit and calls straight back
 * into it.
 */
package app.health;

/**
 * Continuation state for ReadHealthDataAction.execute.
 */
public final class PendingCallContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;
    public int label;
    public ReadHealthDataAction action;

    public PendingCallContinuation(kotlin.coroutines.Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.action.invoke(this);
    }
}
