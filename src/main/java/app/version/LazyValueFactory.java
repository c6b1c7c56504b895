package app.version;

import android.content.Context;

import java.util.HashMap;

import kotlin.jvm.functions.Function0;

/** Lazy initialisers of LicenseStore: kind 1 the licence preferences, any other kind the cache. */
public final class LazyValueFactory implements Function0<Object> {
    public final LicenseStore store;
    public final int kind;

    public LazyValueFactory(LicenseStore store, int kind) {
        this.store = store;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        if (kind == 1) {
            return store.context.getSharedPreferences("LicensePreferences", Context.MODE_PRIVATE);
        }
        return new HashMap<String, Object>();
    }
}
