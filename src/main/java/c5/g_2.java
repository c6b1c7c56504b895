package c5;

import kotlin.text.StringsKt;

/** Static helpers called under this name; each hands on to kotlin.text.StringsKt. */
public final class g_2 {
    public static Double f1(String text) { return StringsKt.toDoubleOrNull(text); }
}
