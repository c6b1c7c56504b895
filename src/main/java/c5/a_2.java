package c5;

import java.nio.charset.Charset;
import kotlin.text.Charsets;

/** The charset read under this name: kotlin.text.Charsets.UTF_8. */
public final class a_2 {
    public static final Charset a = Charsets.UTF_8;
}
