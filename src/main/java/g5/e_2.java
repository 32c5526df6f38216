package g5;

/**
 * Receives one value at a time and may suspend before returning.
 */
public interface e_2 {
    Object c(Object value, l4.c_2 continuation);
}
