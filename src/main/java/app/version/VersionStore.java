/*
 * Keeps the version check result in a private shared preferences file. The mark methods write the
 * outdated flag together with the update URL and the minimum version. The read methods turn that
 * flag and the last check time into a VersionState or a day count, where a last check time of zero
 * means no check is recorded.
 */
package app.version;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.concurrent.TimeUnit;

public abstract class VersionStore {
    private static final String KEY_LAST_CHECKED = "version_last_checked_ms";
    private static final String KEY_MIN_REQUIRED = "version_min_required";
    private static final String KEY_OUTDATED = "version_outdated";
    private static final String KEY_URL = "version_update_url";
    private static final String PREFS = "MegaSmartPreferences";
    private static final String TAG = "SAT_VERSION";

    public static final long CHECK_INTERVAL_MS = TimeUnit.HOURS.toMillis(24);
    public static final long GRACE_HOURS = 12;
    public static final long OFFLINE_LOCK_MS = TimeUnit.MINUTES.toMillis(2);

    public static void markOutdated(final Activity context, final String minRequired, final String updateUrl) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // apply updates the in-memory preferences at once and writes to disk later, so reads in
        // the same process see the new values right away.
        prefs.edit().putBoolean(KEY_OUTDATED, true).putString(KEY_URL, updateUrl).putString(KEY_MIN_REQUIRED, minRequired).apply();
        android.util.Log.w(TAG, "VersionState: marked as outdated (persisted) minVer=".concat(minRequired));
    }

    public static void markUpToDate(final Activity context) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // The URL and minimum version are removed, so an up-to-date state carries no leftover
        // update target.
        prefs.edit().putBoolean(KEY_OUTDATED, false).remove(KEY_URL).remove(KEY_MIN_REQUIRED).apply();
        android.util.Log.d(TAG, "VersionState: marked as up-to-date (persisted)");
    }

    public static VersionState getVersionState(final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // A stored outdated flag wins before any time test. After that, age decides: a check 3
        // minutes old gives 180000 > 120000 ms and OFFLINE_LOCKED, while one 90 seconds old stays
        // UP_TO_DATE.
        if (prefs.getBoolean(KEY_OUTDATED, false)) return VersionState.OUTDATED;
        final long lastChecked = prefs.getLong(KEY_LAST_CHECKED, 0L);
        if (lastChecked == 0L) return VersionState.NEVER_CHECKED;
        if (System.currentTimeMillis() - lastChecked > OFFLINE_LOCK_MS) return VersionState.OFFLINE_LOCKED;
        return VersionState.UP_TO_DATE;
    }

    public static java.lang.Long daysSinceLastCheck(final Context context) {
        final long lastChecked = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong(KEY_LAST_CHECKED, 0L);
        if (lastChecked == 0L) return null;
        // toDays truncates, so a last check 47 hours ago counts as 1 day.
        return TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - lastChecked);
    }
}
