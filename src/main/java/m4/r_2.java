package m4;

import java.util.LinkedHashMap;
import java.util.Map;
import kotlin.collections.MapsKt;

/** Static helpers called under this name; each hands on to kotlin.collections.MapsKt. */
public final class r_2 {
    public static <K, V> LinkedHashMap<K, V> C(Map<? extends K, ? extends V> map) { return (LinkedHashMap<K, V>) MapsKt.toMutableMap(map); }
}
