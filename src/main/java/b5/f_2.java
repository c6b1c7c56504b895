package b5;

import kotlin.collections.CollectionsKt;

/** Static helpers called under this name; each hands on to kotlin.collections.CollectionsKt. */
public final class f_2 {
    public static int Y0(Iterable<?> iterable) { return CollectionsKt.collectionSizeOrDefault(iterable, 10); }
}
