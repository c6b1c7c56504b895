/*
 * Continuation wrapper that resumes a delegate while reporting a different coroutine context, so
 * code running under it sees the substituted context. It also acts as a stack frame that adds no
 * trace element of its own and hands frame walking on to the delegate.
 */
package app.flow;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.jvm.internal.CoroutineStackFrame;

public final class DelegatingContinuation implements Continuation, CoroutineStackFrame {
    public final Continuation delegate;
    public final CoroutineContext context;

    public DelegatingContinuation(Continuation continuation, CoroutineContext context) {
        this.delegate = continuation;
        this.context = context;
    }

    @Override // frames.CallerFrame
    public final CoroutineStackFrame getCallerFrame() {
        // Frame walking continues through the delegate only if it is a CoroutineStackFrame. Otherwise the
        // chain ends here.
        Continuation continuation = this.delegate;
        if (continuation instanceof CoroutineStackFrame) {
            return (CoroutineStackFrame) continuation;
        }
        return null;
    }

    @Override // coro.ContinuationHandle
    public final CoroutineContext getContext() {
        return this.context;
    }

    @Override // coro.ContinuationHandle
    public final void resumeWith(Object obj) {
        // Values and exceptions pass through untouched; only getContext differs from the delegate.
        this.delegate.resumeWith(obj);
    }

    @Override // CoroutineStackFrame
    public final StackTraceElement getStackTraceElement() {
        return null;
    }
}
