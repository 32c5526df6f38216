package app.flowutil;

import kotlinx.coroutines.flow.FlowCollector;

/**
 * Kind 0 keeps only the first value and stops collection; any other kind ignores the value.
 */
public final class FirstValueTarget implements FlowCollector {
    public final int kind;
    public final Object target;

    public FirstValueTarget(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object emit(Object value, kotlin.coroutines.Continuation continuation) {
        // Each instance has a fixed kind. Only kind 0 uses target, and target must then be a
        // Ref.ObjectRef or the cast fails.
        switch (this.kind) {
            case 0:
                // stores the value in the holder, then aborts by throwing
                ((kotlin.jvm.internal.Ref.ObjectRef) this.target).element = value;
                // Throwing stops the source after the first value; the caller catches it and reads
                // the holder.
                throw new kotlinx.coroutines.flow.internal.AbortFlowException(this);
            default:
                // Returns Unit without suspending, so collection goes on through every value.
                return kotlin.Unit.INSTANCE;
        }
    }
}
