package app.flowutil;

/**
 * Holds the suspended state of FlowKt.first, keeping the holder and the stopping target across
 * suspension.
 */
public final class FirstContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public kotlin.jvm.internal.Ref.ObjectRef holder;
    public FirstValueTarget target;
    public Object result;
    public int label;

    public FirstContinuation(kotlin.coroutines.Continuation completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Only the sign bit is set, so the resume point kept in the lower bits of label is
        // preserved.
        this.label |= Integer.MIN_VALUE;
        return kotlinx.coroutines.flow.FlowKt.first(null, this);
    }
}
