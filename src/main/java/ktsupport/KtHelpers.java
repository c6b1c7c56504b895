package ktsupport;

import kotlin.jvm.internal.Intrinsics;

/** Static helpers called under this name; each hands on to the Kotlin stdlib. */
public final class KtHelpers {
    public static void checkNotNullParam(String name, Object value) { Intrinsics.checkNotNullParameter(value, name); }

    public static void checkNotNullValue(String expression, Object value) { Intrinsics.checkNotNullExpressionValue(value, expression); }

    public static void throwUninitialized(String propertyName) { Intrinsics.throwUninitializedPropertyAccessException(propertyName); }
}
