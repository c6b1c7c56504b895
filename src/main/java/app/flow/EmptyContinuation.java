/*
 * Shared no-op continuation with an empty context: resuming it discards the value or exception, so
 * it fits callers that need a Continuation but ignore the outcome.
 */
package app.flow;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.CoroutineContext;

public final class EmptyContinuation implements Continuation {
    public static final EmptyContinuation EMPTY = new EmptyContinuation();

    @Override // coro.ContinuationHandle
    public final CoroutineContext getContext() {
        return EmptyCoroutineContext.INSTANCE;
    }

    @Override // coro.ContinuationHandle
    public final void resumeWith(Object obj) {
    }
}
