package ktsupport;

import java.util.List;
import kotlin.collections.CollectionsKt;

/** Static helpers called under this name; each hands on to kotlin.collections.CollectionsKt. */
public final class CollectionHelpers {
    public static <T> T getOrNull(int index, List<? extends T> list) { return CollectionsKt.getOrNull(list, index); }
}
