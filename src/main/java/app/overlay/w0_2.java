package app.overlay;

import android.view.View;

import java.util.WeakHashMap;

/** androidx ViewCompat's per-view map, which the copies read before calling the view helpers. */
public final class w0_2 {
    public static final WeakHashMap<View, Object> a = new WeakHashMap<>();
}
