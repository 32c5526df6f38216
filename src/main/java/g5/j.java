package g5;

import java.util.Iterator;
import java.util.List;

/**
 * Kind 0 keeps only the first value and stops collection; any other kind passes list elements one
 * by one.
 */
public final class j implements e_2 {
    public final int g;
    public final Object h;

    public j(int kind, Object target) {
        this.g = kind;
        this.h = target;
    }

    @Override
    public final Object c(Object value, l4.c_2 continuation) {
        switch (this.g) {
            case 0:
                // stores the value in the holder, then aborts by throwing
                ((u4.l_2) this.h).g = value;
                // Throwing stops the source after the first value; the caller catches it and reads
                // the holder.
                throw new h5.a_2(this);
            default:
                // hands every element of the list to the target
                Iterator it = ((List) value).iterator();
                while (it.hasNext()) {
                    ((h1.h_2) this.h).f((n1.n1_2) it.next());
                }
                return h4.h_2.a;
        }
    }
}
