package g5;

/**
 * Holds the suspended state of a.a_2.c, keeping the holder j across suspension.
 */
public final class h_2 extends n4.c_2 {
    public u4.l_2 j;
    public Object k;
    public int l;

    public h_2(l4.c_2 completion) {
        super(completion);
    }

    @Override
    public final Object k(Object result) {
        this.k = result;
        this.l |= Integer.MIN_VALUE;
        return a.a_2.c(null, null, this);
    }
}
