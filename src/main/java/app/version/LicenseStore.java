package app.version;

import android.content.Context;
import android.content.SharedPreferences;

public final class LicenseStore {

    public final Context context;

    /** Lazily builds the HTTP client. */
    public final l4.f_2 client;

    /** Lazily loads the license SharedPreferences. */
    public final l4.f_2 prefs;

    public final l4.f_2 cache;

    public LicenseStore(Context context) {
        this.context = context;
        cache = new l4.f_2(new LazyValueFactory(this, 0));
        prefs = new l4.f_2(new LazyValueFactory(this, 1));
        client = new l4.f_2(HttpClientFactory.INSTANCE);
    }

    public final SharedPreferences getPrefs() {
        return (SharedPreferences) prefs.a();
    }
}
