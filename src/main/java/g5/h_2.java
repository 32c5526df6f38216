package g5;

/**
 * Holds the suspended state of FlowKt.catchImpl, keeping the holder j across suspension.
 */
public final class h_2 extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public kotlin.jvm.internal.Ref.ObjectRef j;
    public Object k;
    public int l;

    public h_2(kotlin.coroutines.Continuation completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.k = result;
        this.l |= Integer.MIN_VALUE;
        return kotlinx.coroutines.flow.FlowKt.catchImpl(null, null, this);
    }
}
