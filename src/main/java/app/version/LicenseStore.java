/*
 * Holds the Context plus three lazily created values used by the license coroutines: cache and
 * prefs come from LazyValueFactory with kinds 0 and 1, the OkHttp client from
 * HttpClientProvider.instance, and none is built before its first getValue.
 */
package app.version;

import android.content.Context;
import android.content.SharedPreferences;

public final class LicenseStore {

    public final Context context;

    /** Lazily builds the HTTP client. */
    public final kotlin.Lazy client;

    /** Lazily loads the license SharedPreferences. */
    public final kotlin.Lazy prefs;

    public final kotlin.Lazy cache;

    public LicenseStore(Context context) {
        this.context = context;
        cache = kotlin.LazyKt.lazy(new LazyValueFactory(this, 0));
        prefs = kotlin.LazyKt.lazy(new LazyValueFactory(this, 1));
        client = kotlin.LazyKt.lazy(HttpClientProvider.instance);
    }

    public final SharedPreferences getPrefs() {
        return (SharedPreferences) prefs.getValue();
    }
}
