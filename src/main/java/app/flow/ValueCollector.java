/*
 * Callback contract whose emit takes a value plus the Continuation to resume afterwards.
 */
package app.flow;

public interface ValueCollector {
    Object emit(Object value, kotlin.coroutines.Continuation completion);
}
