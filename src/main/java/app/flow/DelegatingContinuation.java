package app.flow;

import coro.ContinuationHandle;
import coro.ExecContext;
import frames.CallerFrame;

/**
 * Passes resumption to the delegate but reports its own context in place of the delegate's.
 */
public final class DelegatingContinuation implements ContinuationHandle, CallerFrame {
    public final ContinuationHandle delegate;
    public final ExecContext context;

    public DelegatingContinuation(ContinuationHandle continuation, ExecContext context) {
        this.delegate = continuation;
        this.context = context;
    }

    @Override // frames.CallerFrame
    public final CallerFrame getCallerFrame() {
        // Frame walking continues through the delegate only if it is a CallerFrame. Otherwise the
        // chain ends here.
        ContinuationHandle continuation = this.delegate;
        if (continuation instanceof CallerFrame) {
            return (CallerFrame) continuation;
        }
        return null;
    }

    @Override // coro.ContinuationHandle
    public final ExecContext getContext() {
        return this.context;
    }

    @Override // coro.ContinuationHandle
    public final void resumeWith(Object obj) {
        this.delegate.resumeWith(obj);
    }
}
