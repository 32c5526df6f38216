package g5;

/**
 * A source that sends its values to the given target, suspending as needed.
 */
public interface d_2 {
    Object x(e_2 target, n4.c_2 continuation);
}
