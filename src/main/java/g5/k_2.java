package g5;

/**
 * Holds the suspended state of a.a_2.C, keeping the holder and the stopping target across
 * suspension.
 */
public final class k_2 extends n4.c_2 {
    public u4.l_2 j;
    public j k;
    public Object l;
    public int m;

    public k_2(l4.c_2 completion) {
        super(completion);
    }

    @Override
    public final Object k(Object result) {
        this.l = result;
        this.m |= Integer.MIN_VALUE;
        return a.a_2.C(null, this);
    }
}
