package g5;

import androidx.emoji2.text.q_2;

/**
 * Holds the suspended state of the source's x call; m and n keep its locals.
 */
public final class g_2 extends n4.c_2 {
    public Object j;
    public int k;
    public q_2 m;
    public e_2 n;
    public final q_2 l;

    public g_2(q_2 source, n4.c_2 completion) {
        super(completion);
        this.l = source;
    }

    @Override
    public final Object k(Object result) {
        this.j = result;
        this.k |= Integer.MIN_VALUE;
        return this.l.x(null, this);
    }
}
