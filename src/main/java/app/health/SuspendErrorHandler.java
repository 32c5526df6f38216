package app.health;

/**
 * Three-argument suspend lambda that ignores its arguments and completes with Unit.
 */
public final class SuspendErrorHandler extends n4.g_2 implements t4.q_2 {
    public SuspendErrorHandler(int arity, l4.c_2 continuation) {
        super(arity, continuation);
    }

    @Override // t4.q_2
    public final Object e(Object obj, Object obj2, Object obj3) {
        SuspendErrorHandler handler = new SuspendErrorHandler(3, (l4.c_2) obj3);
        h4.h_2 unit = h4.h_2.a;
        handler.k(unit);
        return unit;
    }

    @Override // n4.c_2
    public final Object k(Object obj) {
        a.a_2.T(obj);
        return h4.h_2.a;
    }
}
