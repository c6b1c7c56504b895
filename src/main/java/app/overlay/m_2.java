package app.overlay;

import android.view.ViewGroup;

import androidx.core.view.MarginLayoutParamsCompat;

/** Margin helpers (androidx MarginLayoutParamsCompat), under the names the copies call. */
public final class m_2 {
    public static int b(ViewGroup.MarginLayoutParams params) { return MarginLayoutParamsCompat.getMarginEnd(params); }

    public static void g(ViewGroup.MarginLayoutParams params, int marginEnd) { MarginLayoutParamsCompat.setMarginEnd(params, marginEnd); }
}
