package g5;

/**
 * Receives one value at a time and may suspend before returning.
 */
public interface e_2 {
    Object c(Object value, kotlin.coroutines.Continuation continuation);
}
