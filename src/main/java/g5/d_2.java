package g5;

/**
 * A source that sends its values to the given target, suspending as needed.
 */
public interface d_2 {
    Object x(e_2 target, kotlin.coroutines.jvm.internal.ContinuationImpl continuation);
}
