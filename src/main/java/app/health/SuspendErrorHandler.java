package app.health;

/**
 * Three-argument suspend lambda that ignores its arguments and completes with Unit.
 */
public final class SuspendErrorHandler extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function3<Object, Object, Object, Object> {
    public SuspendErrorHandler(int arity, kotlin.coroutines.Continuation continuation) {
        super(arity, continuation);
    }

    @Override // t4.q_2
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        SuspendErrorHandler handler = new SuspendErrorHandler(3, (kotlin.coroutines.Continuation) obj3);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        handler.invokeSuspend(unit);
        return unit;
    }

    @Override // n4.c_2
    public final Object invokeSuspend(Object obj) {
        kotlin.ResultKt.throwOnFailure(obj);
        return kotlin.Unit.INSTANCE;
    }
}
