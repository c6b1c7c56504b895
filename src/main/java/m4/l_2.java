package m4;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

/** Static helpers called under this name; each hands on to kotlin.collections.CollectionsKt. */
public final class l_2 {
    public static <T> Set<T> r1(Iterable<? extends T> iterable) { return CollectionsKt.toSet(iterable); }

    public static <T> List<T> m1(Iterable<? extends T> iterable, Comparator<? super T> comparator) { return CollectionsKt.sortedWith(iterable, comparator); }

    public static <T> T i1(int index, List<? extends T> list) { return CollectionsKt.getOrNull(list, index); }

    public static <T> String l1(Iterable<? extends T> iterable, CharSequence separator, CharSequence prefix, CharSequence postfix, Function1<? super T, ? extends CharSequence> transform, int defaults) { return CollectionsKt.joinToString(iterable, separator, prefix == null ? "" : prefix, postfix == null ? "" : postfix, -1, "...", transform); }

    public static <T> ArrayList<T> p1(Collection<? extends T> collection) { return (ArrayList<T>) CollectionsKt.toMutableList(collection); }

    public static <T> List<T> o1(Iterable<? extends T> iterable) { return CollectionsKt.toList(iterable); }

    public static <T> Set<T> q1(Iterable<? extends T> iterable) { return CollectionsKt.toMutableSet(iterable); }
}
