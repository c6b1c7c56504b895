package androidx.room;

/** The multi-instance invalidation client as TaskRunnable reads it: b = its invalidation tracker. */
public final class z_2 {
    public static InvalidationTracker b(Object client) {
        return ((MultiInstanceInvalidationClient) client).getInvalidationTracker();
    }
}
