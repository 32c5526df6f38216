package g5;

/**
 * Holds the suspended state of FlowKt.first, keeping the holder and the stopping target across
 * suspension.
 */
public final class k_2 extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public kotlin.jvm.internal.Ref.ObjectRef j;
    public j k;
    public Object l;
    public int m;

    public k_2(kotlin.coroutines.Continuation completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.l = result;
        this.m |= Integer.MIN_VALUE;
        return kotlinx.coroutines.flow.FlowKt.first(null, this);
    }
}
