/*
 * A source that collects by handing each value to a ValueTarget, under the given continuation.
 */
package app.flowutil;

public interface ValueSource {
    Object collect(ValueTarget target, kotlin.coroutines.jvm.internal.ContinuationImpl continuation);
}
