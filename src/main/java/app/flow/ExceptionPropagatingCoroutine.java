/*
 * Scope coroutine that, when a child fails, cancels itself with the child's exception and returns
 * whatever cancelImpl reports.
 */
package app.flow;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.internal.ScopeCoroutine;

public final class ExceptionPropagatingCoroutine extends ScopeCoroutine {
    public ExceptionPropagatingCoroutine(Continuation continuation, CoroutineContext context) {
        super(context, continuation);
    }

    @Override // coroutineinternal.ScopeJob
    public final boolean childCancelled(Throwable th) {
        return cancelImpl$kotlinx_coroutines_core(th);
    }
}
