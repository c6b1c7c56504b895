package e5;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineExceptionHandler;

public final class b_2 extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {

    private volatile java.lang.Object _preHandler;

    public b_2() {
        super(CoroutineExceptionHandler.Key);
        // Starts as a self-reference. The field is volatile, so later writes are visible across
        // threads.
        this._preHandler = this;
    }

    public final void handleException(CoroutineContext jVar, Throwable th) {
    }
}
