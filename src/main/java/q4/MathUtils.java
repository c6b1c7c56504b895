package q4;

import android.content.Context;
import com.google.android.material.color.MaterialColors;

/** Static helpers called under this name; each hands on to Material's MaterialColors. */
public final class MathUtils {
    public static int resolveColor(Context context, int attrResId, int defaultValue) { return MaterialColors.getColor(context, attrResId, defaultValue); }
}
