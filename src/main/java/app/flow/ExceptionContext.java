/*
 * Coroutine context that pairs a wrapped context with a Throwable. Every context operation is
 * forwarded to the wrapped context, so lookups and folds behave as if the exception were absent,
 * and the exception is readable only from its field.
 */
package app.flow;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

public final class ExceptionContext implements CoroutineContext {
    public final CoroutineContext context;
    public final Throwable exception;

    public ExceptionContext(CoroutineContext context, Throwable th) {
        this.exception = th;
        this.context = context;
    }

    @Override // coro.ExecContext
    public final CoroutineContext minusKey(CoroutineContext.Key key) {
        // The result is the wrapped context's own, so the exception does not survive into it.
        return this.context.minusKey(key);
    }

    @Override // coro.ExecContext
    public final Object fold(Object obj, Function2 reasonCallback) {
        return this.context.fold(obj, reasonCallback);
    }

    @Override // coro.ExecContext
    public final CoroutineContext plus(CoroutineContext other) {
        // Returns a plain combined context, so the paired exception is dropped from the result.
        return this.context.plus(other);
    }

    @Override // coro.ExecContext
    public final CoroutineContext.Element get(CoroutineContext.Key key) {
        return this.context.get(key);
    }
}
