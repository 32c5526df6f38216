package g5;

import app.flowutil.q_2;

/**
 * Holds the suspended state of the owner's a call across suspension.
 */
public final class b_2 extends n4.c_2 {
    public q_2 j;
    public Object k;
    public int m;
    public final c_2 l;

    public b_2(c_2 owner, n4.c_2 completion) {
        super(completion);
        this.l = owner;
    }

    @Override
    public final Object k(Object result) {
        this.k = result;
        this.m |= Integer.MIN_VALUE;
        return this.l.a(null, this);
    }
}
