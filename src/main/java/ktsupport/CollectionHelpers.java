package ktsupport;

import java.util.List;
import kotlin.collections.CollectionsKt;

/** Static helpers called under this name; each hands on to kotlin.collections.CollectionsKt. */
public final class CollectionHelpers {
    public static <T> String joinToString(Iterable<? extends T> iterable, CharSequence separator, CharSequence prefix, CharSequence postfix, kotlin.jvm.functions.Function1<? super T, ? extends CharSequence> transform, int defaults) { return CollectionsKt.joinToString(iterable, separator, prefix == null ? "" : prefix, postfix == null ? "" : postfix, -1, "...", transform); }

    public static <T> T getOrNull(int index, List<? extends T> list) { return CollectionsKt.getOrNull(list, index); }
}
