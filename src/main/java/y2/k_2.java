package y2;

import kotlin.collections.MapsKt;

/** Static helpers called under this name; each hands on to the library call. */
public final class k_2 {
    public static int q(int expectedSize) { return MapsKt.mapCapacity(expectedSize); }
}
