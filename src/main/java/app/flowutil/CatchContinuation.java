/*
 * Keeps a suspended FlowKt.catchImpl call across suspension: holder, result and label hold its
 * state, and invokeSuspend stores the resumed result, sets label's top bit and calls catchImpl
 * again with this continuation.
 */
package app.flowutil;

/**
 * Holds the suspended state of FlowKt.catchImpl, keeping the holder across suspension.
 */
public final class CatchContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public kotlin.jvm.internal.Ref.ObjectRef holder;
    public Object result;
    public int label;

    public CatchContinuation(kotlin.coroutines.Continuation completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return kotlinx.coroutines.flow.FlowKt.catchImpl(null, null, this);
    }
}
