package app.channels;

import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.internal.OnUndeliveredElementKt;
import kotlinx.coroutines.internal.UndeliveredElementException;

/** Hands on to kotlinx.coroutines' internal undelivered-element call, which Kotlin code of another module cannot reach. */
public final class UndeliveredElements {
    public static RuntimeException callUndeliveredElementCatchingException(Function1 onUndeliveredElement, Object element, RuntimeException undeliveredElementException) { return OnUndeliveredElementKt.callUndeliveredElementCatchingException(onUndeliveredElement, element, (UndeliveredElementException) undeliveredElementException); }
}
