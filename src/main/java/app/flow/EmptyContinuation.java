package app.flow;

import coro.ContinuationHandle;
import coro.EmptyExecContext;
import coro.ExecContext;

/**
 * A continuation with the empty context. It ignores any result it is resumed with.
 */
public final class EmptyContinuation implements ContinuationHandle {
    public static final EmptyContinuation EMPTY = new EmptyContinuation();

    @Override // coro.ContinuationHandle
    public final ExecContext getContext() {
        return EmptyExecContext.INSTANCE;
    }

    @Override // coro.ContinuationHandle
    public final void resumeWith(Object obj) {
    }
}
