package androidx.room;

/** Reads the invalidation tracker of Room's multi-instance invalidation client, which is internal to Kotlin callers. */
public final class InvalidationClients {
    public static InvalidationTracker trackerOf(Object client) {
        return ((MultiInstanceInvalidationClient) client).getInvalidationTracker();
    }
}
