/*
 * A three-argument suspend lambda that ignores its collector and error arguments and completes
 * with Unit. invoke builds a fresh instance on the given continuation, runs its body at once and
 * returns Unit; the body only rethrows a failed resume value.
 */
package app.health;

public final class SuspendErrorHandler extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function3<Object, Object, Object, Object> {
    public SuspendErrorHandler(int arity, kotlin.coroutines.Continuation continuation) {
        super(arity, continuation);
    }

    @Override
    public final Object invoke(Object collector, Object error, Object continuation) {
        SuspendErrorHandler handler = new SuspendErrorHandler(3, (kotlin.coroutines.Continuation) continuation);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        handler.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
        return kotlin.Unit.INSTANCE;
    }
}
