package app.flow;

/**
 * collect takes a ValueCollector and a completion object to resume.
 */
public interface ValueFlow {
    Object collect(ValueCollector collector, kotlin.coroutines.Continuation completion);
}
