package app.overlay;

import android.view.View;

/** View accessibility helper (androidx ViewCompat's), under the name the copies call. */
public final class i0_2 {
    public static void f(View view, int mode) { view.setAccessibilityLiveRegion(mode); }
}
