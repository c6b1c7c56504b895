package m4;

import java.io.Closeable;
import java.util.List;
import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;

/** Static helpers called under this name; each hands on to the Kotlin stdlib. */
public final class i_2 {
    public static void x(String name, Object value) { Intrinsics.checkNotNullParameter(value, name); }

    public static void w(String expression, Object value) { Intrinsics.checkNotNullExpressionValue(value, expression); }

    public static void R0(String propertyName) { Intrinsics.throwUninitializedPropertyAccessException(propertyName); }

    public static boolean i(Object first, Object second) { return Intrinsics.areEqual(first, second); }

    public static void u(Object value) { Intrinsics.checkNotNull(value); }

    public static void z(Closeable closeable, Throwable cause) { CloseableKt.closeFinally(closeable, cause); }

    public static void Q0() { CollectionsKt.throwIndexOverflow(); }

    public static <T> List<T> w0(T[] elements) { return CollectionsKt.listOf(elements); }

    public static <T> List<T> v0(T element) { return CollectionsKt.listOf(element); }
}
