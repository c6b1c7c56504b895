package app.flow;

import coro.ContinuationHandle;
import coro.ExecContext;
import coroutineinternal.ScopeJob;

public final class ExceptionPropagatingCoroutine extends ScopeJob {
    public ExceptionPropagatingCoroutine(ContinuationHandle continuation, ExecContext context) {
        super(continuation, context);
    }

    @Override // coroutineinternal.ScopeJob
    public final boolean onChildCancelled(Throwable th) {
        return cancelWithCause(th);
    }
}
