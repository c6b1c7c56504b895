package c5;

import java.util.List;
import kotlin.text.StringsKt;

/** Static helpers called under this name; each hands on to kotlin.text.StringsKt. */
public final class i_2 {
    public static CharSequence J1(CharSequence text) { return StringsKt.trim(text); }

    public static boolean r1(CharSequence text) { return StringsKt.isBlank(text); }

    public static boolean k1(String first, String second) { return StringsKt.equals(first, second, true); }

    public static boolean i1(CharSequence text, CharSequence other) { return StringsKt.contains(text, other, false); }

    public static boolean F1(String text, String prefix, boolean ignoreCase) { return StringsKt.startsWith(text, prefix, ignoreCase); }

    public static boolean j1(String text, String suffix) { return StringsKt.endsWith(text, suffix, false); }

    public static List<String> D1(CharSequence text, String[] delimiters) { return StringsKt.split(text, delimiters, false, 0); }
}
