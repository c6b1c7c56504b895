/*
 * Accepts only files whose names start with "timer_" and end with ".txt", the naming TimerStorage
 * uses for each saved timer.
 */
package storage;

import java.io.File;
import java.io.FileFilter;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;


public final class TimerFileFilter implements FileFilter {
    @Override
    public final boolean accept(File file) {
        String fileName = file.getName();
        Intrinsics.checkNotNullExpressionValue(fileName, "getName(...)");
        // Both checks are case-sensitive, since ignoreCase is false.
        if (StringsKt.startsWith(fileName, "timer_", false)) {
            String name = file.getName();
            Intrinsics.checkNotNullExpressionValue(name, "getName(...)");
            if (StringsKt.endsWith(name, ".txt", false)) {
                return true;
            }
        }
        return false;
    }
}
