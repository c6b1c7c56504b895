package coroutineinternal;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.internal.ThreadContextKt;

/** Static helpers called under this name; each hands on to kotlinx.coroutines. */
public final class ThreadContexts {
    public static Object elementsOf(CoroutineContext context) { return ThreadContextKt.threadContextElements(context); }
}
