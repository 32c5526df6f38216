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
    public final Object c(Object value, kotlin.coroutines.Continuation continuation) {
        switch (this.g) {
            case 0:
                // stores the value in the holder, then aborts by throwing
                ((kotlin.jvm.internal.Ref.ObjectRef) this.h).element = value;
                // Throwing stops the source after the first value; the caller catches it and reads
                // the holder.
                throw new kotlinx.coroutines.flow.internal.AbortFlowException(this);
            default:
                return kotlin.Unit.INSTANCE;
        }
    }
}
