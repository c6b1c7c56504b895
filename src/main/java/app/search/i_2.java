package app.search;

import kotlin.text.StringsKt;

/** Static helpers called under this name; each hands on to kotlin.text.StringsKt. */
public final class i_2 {
    public static boolean i1(CharSequence text, CharSequence other) { return StringsKt.contains(text, other, false); }
}
