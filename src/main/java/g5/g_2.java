package g5;

import kotlinx.coroutines.flow.Flow;

/**
 * Holds the suspended state of the source's x call; m and n keep its locals.
 */
public final class g_2 extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object j;
    public int k;
    public Flow m;
    public e_2 n;
    public final Flow l;

    public g_2(Flow source, kotlin.coroutines.jvm.internal.ContinuationImpl completion) {
        super(completion);
        this.l = source;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.j = result;
        this.k |= Integer.MIN_VALUE;
        return this.l.collect(null, this);
    }
}
