package g5;

/**
 * Holds the suspended state of the x call on the source, with m tracking the resume point.
 */
public final class a_2 extends n4.c_2 {
    public h5.d_2 j;
    public Object k;
    public int m;
    public final t2.i l;

    public a_2(t2.i source, n4.c_2 completion) {
        super(completion);
        this.l = source;
    }

    @Override
    public final Object k(Object result) {
        this.k = result;
        this.m |= Integer.MIN_VALUE;
        return this.l.x(null, this);
    }
}
