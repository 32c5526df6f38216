package g5;

import app.flowutil.r_2;

/**
 * Holds the suspended state of l5.b_2.u, including the target and flag it needs on resume.
 */
public final class f_2 extends n4.c_2 {
    public e_2 j;
    public r_2 k;
    public f5.b_2 l;
    public boolean m;
    public Object n;
    public int o;

    public f_2(l4.c_2 completion) {
        super(completion);
    }

    @Override
    public final Object k(Object result) {
        this.n = result;
        this.o |= Integer.MIN_VALUE;
        return l5.b_2.u(null, null, false, this);
    }
}
