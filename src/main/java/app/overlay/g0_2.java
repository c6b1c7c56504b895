package app.overlay;

import android.view.View;

/** View padding helpers (androidx ViewCompat's), under the names the copies call. */
public final class g0_2 {
    public static int f(View view) { return view.getPaddingStart(); }

    public static void k(View view, int start, int top, int end, int bottom) { view.setPaddingRelative(start, top, end, bottom); }
}
