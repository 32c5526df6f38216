package app.flowutil;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * Holds the suspended state of the source's collect call; flow and target keep its locals.
 */
public final class FlowCollectContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;
    public int label;
    /**
     * These hold the call's locals across suspension; source is what gets resumed.
     */
    public Flow flow;
    public FlowCollector target;
    public final Flow source;

    public FlowCollectContinuation(Flow source, kotlin.coroutines.jvm.internal.ContinuationImpl completion) {
        super(completion);
        this.source = source;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Only the sign bit is set, so the resume point in the lower bits of label is kept.
        this.label |= Integer.MIN_VALUE;
        return this.source.collect(null, this);
    }
}
