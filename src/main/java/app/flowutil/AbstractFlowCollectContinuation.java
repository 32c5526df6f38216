package app.flowutil;

/**
 * Holds the suspended state of the source's collect call, with label tracking the resume point.
 */
public final class AbstractFlowCollectContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public kotlinx.coroutines.flow.internal.SafeCollector collector;
    public Object result;
    public int label;
    public final kotlinx.coroutines.flow.AbstractFlow source;

    public AbstractFlowCollectContinuation(kotlinx.coroutines.flow.AbstractFlow source, kotlin.coroutines.jvm.internal.ContinuationImpl completion) {
        super(completion);
        this.source = source;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Only the sign bit is set, so the resume point kept in the lower bits of label stays
        // intact.
        this.label |= Integer.MIN_VALUE;
        // The collector argument is null; the resumed call relies on the state saved in this
        // object.
        return this.source.collect(null, this);
    }
}
