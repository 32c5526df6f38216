package g5;

/**
 * Holds the suspended state of the x call on the source, with m tracking the resume point.
 */
public final class a_2 extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public kotlinx.coroutines.flow.internal.SafeCollector j;
    public Object k;
    public int m;
    public final kotlinx.coroutines.flow.AbstractFlow l;

    public a_2(kotlinx.coroutines.flow.AbstractFlow source, kotlin.coroutines.jvm.internal.ContinuationImpl completion) {
        super(completion);
        this.l = source;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.k = result;
        this.m |= Integer.MIN_VALUE;
        return this.l.collect(null, this);
    }
}
