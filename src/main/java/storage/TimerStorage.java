/*
 * Persists one timer per package as a pipe-separated text file in the app's external files
 * directory and restores them later. saveTimer writes eight fields to timer_<package>.txt,
 * replacing any earlier file for that package; loadTimers reads every matching file, keeps timers
 * dated today and deletes stale or unparsable files; deleteTimerFile removes one package's file.
 * All three log under the SAT_PERSIST tag and catch exceptions instead of throwing.
 */
package storage;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import kotlin.collections.CollectionsKt;
import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;


public final class TimerStorage {
    public final Context context;

    /**
     * Produces yyyy-MM-dd text with Locale.US so digits stay ASCII; loadTimers compares this text
     * with each file's stored date, so saved dates only match when written in the same pattern.
     */
    public final SimpleDateFormat dateFormat;

    public TimerStorage(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    }

    /**
     * Returns today's timers in the order listFiles yields the files; returns an empty list when
     * storage is unavailable or no files match, and on a failure outside the per-file loop returns
     * whatever was collected so far.
     */
    public final List<TimerData> loadTimers() {
        List<TimerData> timers = new ArrayList<>();
        try {
            File externalFilesDir = this.context.getExternalFilesDir(null);
            if (externalFilesDir == null) {
                Log.e("SAT_PERSIST", "External storage not available for restoration");
                // This path returns CollectionsKt.emptyList() instead of the fresh list.
                return CollectionsKt.emptyList();
            }

            // Computed once per call, so a load spanning midnight compares every file with the
            // same date.
            String today = this.dateFormat.format(new Date());
            File[] files = externalFilesDir.listFiles(new TimerFileFilter());

            if (files != null && files.length != 0) {
                Log.d("SAT_PERSIST", "Found " + files.length + " timer files in external storage");

                for (File file : files) {
                    try {
                        Intrinsics.checkNotNull(file);
                        String content = FilesKt.readText(file, Charsets.UTF_8);
                        // No limit is given, so every '|' splits; for example
                        // "p|A|r|30.0|false|d|120|600" yields eight parts.
                        List parts = StringsKt.split(content, new String[]{"|"}, false, 0);

                        // Older files have 7 fields and no extension flag; newer ones have 8.
                        if (parts.size() >= 7) {
                            // Files with fewer than seven parts fall through untouched: neither
                            // restored nor deleted.
                            String packageName = (String) parts.get(0);
                            String appName = (String) parts.get(1);
                            String reasonText = (String) parts.get(2);
                            // A number that fails to parse throws here, and the per-file catch
                            // below then deletes the file.
                            double durationMinutes = Double.parseDouble((String) parts.get(3));
                            // With eight or more parts the flag is index 4 and date, accumulated
                            // and paused seconds sit at 5, 6, 7; with exactly seven the flag is
                            // false and those sit at 4, 5, 6. Parts past the eighth are ignored.
                            boolean isExtension = parts.size() >= 8 ? Boolean.parseBoolean((String) parts.get(4)) : false;
                            String lastActiveDate = (String) (parts.size() >= 8 ? parts.get(5) : parts.get(4));
                            int accumulatedSeconds = Integer.parseInt(parts.size() >= 8 ? (String) parts.get(6) : (String) parts.get(5));
                            int pausedSeconds = Integer.parseInt(parts.size() >= 8 ? (String) parts.get(7) : (String) parts.get(6));

                            // Only a date string exactly equal to today's text restores the timer;
                            // any other date, earlier or later, deletes the file.
                            if (Intrinsics.areEqual(lastActiveDate, today)) {
                                TimerData timerData = new TimerData(packageName, appName, reasonText, durationMinutes, isExtension, lastActiveDate, accumulatedSeconds, pausedSeconds);
                                timers.add(timerData);
                                Log.d("SAT_PERSIST", "Restored timer for " + packageName + ": " + pausedSeconds + "s remaining");
                            } else {
                                file.delete();
                                Log.d("SAT_PERSIST", "Deleted expired timer for " + packageName + " (date: " + lastActiveDate + " → " + today + ")");
                            }
                        }
                    } catch (Exception e) {
                        Log.e("SAT_PERSIST", "Error parsing timer file " + file.getName() + ": " + e.getMessage());
                        // Removing an unreadable or unparsable file keeps it from failing again on
                        // the next load.
                        file.delete();
                    }
                }

                Log.d("SAT_PERSIST", "Restored " + timers.size() + " timers from external storage");
                return timers;
            } else {
                Log.d("SAT_PERSIST", "No timer files found in external storage");
                return CollectionsKt.emptyList();
            }
        } catch (Exception e) {
            Log.e("SAT_PERSIST", "Error restoring from external storage: " + e.getMessage());
            return timers;
        }
    }

    /**
     * Replaces the package's file whole, so each package keeps only its latest state;
     * durationMinutes is written in Double's string form, such as 30.0, which parseDouble reads
     * back.
     */
    public final void saveTimer(String packageName, String appName, String reasonText, double durationMinutes, boolean isExtension, String lastActiveDate, int accumulatedSeconds, int pausedRemainingSeconds) {
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        Intrinsics.checkNotNullParameter(appName, "appName");
        Intrinsics.checkNotNullParameter(reasonText, "reasonText");
        Intrinsics.checkNotNullParameter(lastActiveDate, "lastActiveDate");
        try {
            File externalFilesDir = this.context.getExternalFilesDir(null);
            if (externalFilesDir == null) {
                Log.e("SAT_PERSIST", "External storage not available");
                return;
            }

            File file = new File(externalFilesDir, "timer_" + packageName + ".txt");

            // Field order here must match the eight-field read order in loadTimers.
            String timerData = packageName + "|" + appName + "|" + reasonText + "|" + durationMinutes + "|" + isExtension + "|" + lastActiveDate + "|" + accumulatedSeconds + "|" + pausedRemainingSeconds;

            FilesKt.writeText(file, timerData, Charsets.UTF_8);

            Log.d("SAT_PERSIST", "Saving timer state to external storage: pkg=" + packageName + ", file=" + file.getAbsolutePath());
            Log.d("SAT_PERSIST", "  Content: " + timerData);
        } catch (Exception e) {
            Log.e("SAT_PERSIST", "Error saving timer to external storage: " + e.getMessage());
        }
    }

    /**
     * A missing directory or file makes this a silent no-op.
     */
    public final void deleteTimerFile(String packageName) {
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        try {
            File externalFilesDir = this.context.getExternalFilesDir(null);
            if (externalFilesDir == null) {
                return;
            }

            File file = new File(externalFilesDir, "timer_" + packageName + ".txt");
            if (file.exists()) {
                file.delete();
                Log.d("SAT_PERSIST", "Deleted external timer file for " + packageName);
            }
        } catch (Exception e) {
            Log.e("SAT_PERSIST", "Error deleting timer file: " + e.getMessage());
        }
    }
}
