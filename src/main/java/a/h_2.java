package a;

import kotlin.jvm.internal.Intrinsics;

/** Static helpers called under this name: a null check and the data-class hash step. */
public final class h_2 {
    public static void s(Object value) { Intrinsics.checkNotNull(value); }

    public static int g(Object value, int hash, int multiplier) { return (hash + value.hashCode()) * multiplier; }
}
