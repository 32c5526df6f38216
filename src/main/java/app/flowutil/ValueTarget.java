/*
 * Receives values through emit, which may suspend on the given continuation.
 */
package app.flowutil;

public interface ValueTarget {
    Object emit(Object value, kotlin.coroutines.Continuation continuation);
}
