package m4;

import java.util.List;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

/** Static helpers called under this name; each hands on to kotlin.collections.CollectionsKt. */
public final class k_2 {
    public static <T> boolean g1(List<T> list, Function1<? super T, Boolean> predicate) { return CollectionsKt.removeAll(list, predicate); }
}
