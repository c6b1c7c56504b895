package h5;

import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.internal.OnUndeliveredElementKt;
import kotlinx.coroutines.internal.UndeliveredElementException;

/** Static helpers called under this name; each hands on to kotlinx.coroutines. */
public final class p_2 {
    public static RuntimeException b(Function1 onUndeliveredElement, Object element, RuntimeException undeliveredElementException) { return OnUndeliveredElementKt.callUndeliveredElementCatchingException(onUndeliveredElement, element, (UndeliveredElementException) undeliveredElementException); }
}
