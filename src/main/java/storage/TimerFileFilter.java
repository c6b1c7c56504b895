package storage;

import java.io.File;
import java.io.FileFilter;

import m4.i_2;

/**
 * Accepts only names with the "timer_" prefix and ".txt" suffix; both literals must match the name
 * built in TimerStorage.saveTimer.
 */
public final class TimerFileFilter implements FileFilter {
    @Override
    public final boolean accept(File file) {
        String fileName = file.getName();
        i_2.w("getName(...)", fileName);
        if (c5.i_2.F1(fileName, "timer_", false)) {
            String name = file.getName();
            i_2.w("getName(...)", name);
            if (c5.i_2.j1(name, ".txt")) {
                return true;
            }
        }
        return false;
    }
}
