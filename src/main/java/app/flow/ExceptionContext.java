package app.flow;

import coro.ContextElement;
import coro.ContextKey;
import coro.ExecContext;
import functions.ReasonCallback;

/**
 * Delegates every operation to the wrapped context. The Throwable is only stored and is never
 * consulted by these methods.
 */
public final class ExceptionContext implements ExecContext {
    public final ExecContext context;
    public final Throwable exception;

    public ExceptionContext(ExecContext context, Throwable th) {
        this.exception = th;
        this.context = context;
    }

    @Override // coro.ExecContext
    public final ExecContext minusKey(ContextKey key) {
        return this.context.minusKey(key);
    }

    @Override // coro.ExecContext
    public final Object fold(Object obj, ReasonCallback reasonCallback) {
        return this.context.fold(obj, reasonCallback);
    }

    @Override // coro.ExecContext
    public final ExecContext plus(ExecContext other) {
        return this.context.plus(other);
    }

    @Override // coro.ExecContext
    public final ContextElement get(ContextKey key) {
        return this.context.get(key);
    }
}
