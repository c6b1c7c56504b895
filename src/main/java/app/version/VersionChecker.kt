/*
 * Decides whether the installed app version may keep running and, if not, blocks it with a
 * non-cancelable update dialog. checkVersion reads versionName, then acts on a cached outdated
 * flag in SharedPreferences, then on an offline-lock state. Next it applies a time-based throttle,
 * and finally fetches and compares versions. Each blocking path sets
 * AppMonitorService.isAppOutdated, cancels all timers and shows the dialog on Dispatchers.Main.
 * Versions are compared by isVersionOlder.
 */
package app.version

import android.app.Activity
import android.content.Context
import android.util.Log
import app.remote.VersionInfo
import com.dordato.app.services.AppMonitorService
import com.dordato.app.ui.MainActivity
import androidx.appcompat.app.AlertDialog
import app.timer.TimerManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import org.json.JSONObject

class VersionChecker(activity: MainActivity) : Any() {


    @JvmField
    val activity: Activity = activity
    /**
     * Built once per checker, with 10-second connect and read timeouts.
     */
    @JvmField
    val client: OkHttpClient = run {
        val builder=OkHttpClient.Builder()
        builder.connectTimeout(10, java.util.concurrent.TimeUnit.SECONDS)
        builder.readTimeout(10, java.util.concurrent.TimeUnit.SECONDS)
        builder.build()
    }

    // ─── Block UI ────────────────────────────────────

    fun showUpdateDialog(minVersion: String) {
        // A blank minVersion comes either from the offline-lock block, which passes an empty
        // string, or from a blank cached minimum; it gets the message without a version number.
        val message = if (minVersion.isBlank())
            "This version of the app is no longer supported.\n\n" +
                    "Please download the latest version to continue."
        else
            "This version of the app is no longer supported.\n\n" +
                    "Please update to version " + minVersion + " or later to continue."

        val builder=AlertDialog.Builder(activity)
        builder.setTitle("Update required")
        builder.setMessage(message)

        // Opens the fixed VersionInfo.DOWNLOAD_URL through FoundItemAction. finishAffinity then
        // closes this activity and those below it in the same task.
        builder.setPositiveButton("Download update") { _, _ ->
            FoundItemAction.open(
                activity,
                VersionInfo.DOWNLOAD_URL
            )

            activity.finishAffinity()
        }

        // The dialog cannot be dismissed
        builder.setCancelable(false)

        // AlertDialog must be shown on the main thread; every call from checkVersion switches to
        // Dispatchers.Main first.
        builder.show()
    }



    /**
     * Returns without blocking when versionName cannot be read, when a recent check throttles the
     * fetch, or when the server is unreachable and no offline lock is set.
     */
    suspend fun checkVersion() {
        // ── Step 1: Read installed version ───────────────────────────
        val installed = try {
            // A null versionName becomes "0.0.0"; against a server minimum of "1.0.0" the first
            // segments compare 0 < 1, so the app is blocked.
            activity.packageManager
                .getPackageInfo(activity.packageName, 0)
                .versionName ?: "0.0.0"
        } catch (e: Exception) {
            // Failing to read package info skips the whole check, including the cached and
            // offline-lock blocks.
            Log.w("SAT_VERSION", "Could not read versionName", e)
            return
        }

        // ── Step 2: Fast-path — already known outdated (cached) ──────
        // If a previous check marked the app as outdated, compare the cached
        // minimum version with the installed one and block right away while
        // it still applies.
        if (activity.getSharedPreferences("MegaSmartPreferences", Context.MODE_PRIVATE)
                .getBoolean("version_outdated", false)) {
            val cachedMinRequired = activity
                .getSharedPreferences("MegaSmartPreferences", Context.MODE_PRIVATE)
                .getString("version_min_required", "") ?: ""

            // Re-evaluate with the installed version.
            val stillOutdated = cachedMinRequired.isBlank() ||
                    isVersionOlder(installed, cachedMinRequired)

            if (stillOutdated) {
                Log.w("SAT_VERSION", "App is outdated (cached) — blocking immediately")
                AppMonitorService.isAppOutdated = true
                TimerManager.getInstance(activity).cancelAllTimers()
                withContext(Dispatchers.Main) {
                    showUpdateDialog(cachedMinRequired)
                }
                return
            }
            // Cache is stale — version was upgraded, clear the flag and re-check.
            Log.d("SAT_VERSION", "Cached outdated flag cleared — installed $installed now meets $cachedMinRequired")
            VersionStore.markUpToDate(activity)
            AppMonitorService.isAppOutdated = false
            // Fall through to normal network check
        }

        // ── Step 3: Offline lock check ───────────────────────────────
        if (VersionStore.getVersionState(activity) == VersionState.OFFLINE_LOCKED) {
            Log.w("SAT_VERSION", "Offline lock threshold reached — attempting network check before blocking")

            // VersionFetcher runs as a suspend block on the IO dispatcher; a null result is
            // treated as the server being unreachable.
            val info = withContext(Dispatchers.IO) { (VersionFetcher(this@VersionChecker, null) as suspend CoroutineScope.() -> JSONObject?)(this) }
            if (info != null) {
                Log.d("SAT_VERSION", "Offline lock cleared by successful network check")
                // The timestamp is written only after a successful fetch, so the throttle interval
                // counts from the last response received.
                activity.getSharedPreferences("MegaSmartPreferences", Context.MODE_PRIVATE).edit()
                    .putLong("version_last_checked_ms", System.currentTimeMillis()).apply()
                // A response without minRequiredVersion falls back to "0.0.0". An installed
                // version with non-negative segments never compares older than that.
                val minRequired = info.optString("minRequiredVersion", "0.0.0")
                val updateUrl = info.optString("updateUrl", "")
                Log.d("SAT_VERSION", "Installed=$installed  minRequired=$minRequired")
                if (isVersionOlder(installed, minRequired)) {
                    AppMonitorService.isAppOutdated = true
                    VersionStore.markOutdated(activity, minRequired, updateUrl)
                    TimerManager.getInstance(activity).cancelAllTimers()
                    Log.w("SAT_VERSION", "App is outdated ($installed < $minRequired) — monitoring disabled")
                    withContext(Dispatchers.Main) { showUpdateDialog(minRequired) }
                    return
                }
                AppMonitorService.isAppOutdated = false
                VersionStore.markUpToDate(activity)
                Log.d("SAT_VERSION", "Version check passed — up to date, offline lock cleared")
                return
            }
            Log.w("SAT_VERSION", "Server unreachable and offline lock active — blocking")
            AppMonitorService.isAppOutdated = true
            TimerManager.getInstance(activity).cancelAllTimers()
            withContext(Dispatchers.Main) { showUpdateDialog("") }
            return
        }

        // ── Step 4: Throttle — skip network if checked recently ──────
        val prefs = activity.getSharedPreferences("MegaSmartPreferences", Context.MODE_PRIVATE)
        val lastCheckedMs = prefs.getLong("version_last_checked_ms", 0L)
        // Skipping requires all three conditions: no outdated flag, a stored timestamp (0 means
        // never checked), and less than CHECK_INTERVAL_MS elapsed. If the clock moved back, the
        // difference is negative and the fetch is skipped too.
        if (!prefs.getBoolean("version_outdated", false)
            && lastCheckedMs != 0L
            && (System.currentTimeMillis() - lastCheckedMs) < VersionStore.CHECK_INTERVAL_MS
        ) {
            val daysElapsed = VersionStore.daysSinceLastCheck(activity) ?: 0L
            Log.d("SAT_VERSION", "Version check skipped — last checked ${daysElapsed}d ago (within 24h window)")
            return
        }

        // ── Step 5: Network call ─────────────────────────────────────
        val info = withContext(Dispatchers.IO) { (VersionFetcher(this@VersionChecker, null) as suspend CoroutineScope.() -> JSONObject?)(this) }
        // Outside an offline lock, an unreachable server changes no stored state and does not
        // block the app.
        if (info == null) {
            Log.w("SAT_VERSION", "Version check skipped – server unreachable")
            return
        }

        activity.getSharedPreferences("MegaSmartPreferences", Context.MODE_PRIVATE).edit()
            .putLong("version_last_checked_ms", System.currentTimeMillis()).apply()

        val minRequired = info.optString("minRequiredVersion", "0.0.0")
        val updateUrl   = info.optString("updateUrl", "")

        Log.d("SAT_VERSION", "Installed=$installed  minRequired=$minRequired")

        // Equal versions are not older, so installed "2.1" against a minimum of "2.1.0" passes.
        if (!isVersionOlder(installed, minRequired)) {
            AppMonitorService.isAppOutdated = false
            VersionStore.markUpToDate(activity)
            Log.d("SAT_VERSION", "Version check passed — up to date")
            return
        }

        // ── Outdated ─────────────────────────────────────────────────
        AppMonitorService.isAppOutdated = true
        // Stores minRequired and updateUrl through VersionStore before timers are cancelled and
        // the dialog is shown.
        VersionStore.markOutdated(activity, minRequired, updateUrl)
        TimerManager.getInstance(activity).cancelAllTimers()

        Log.w("SAT_VERSION", "App is outdated ($installed < $minRequired) — monitoring disabled")

        withContext(Dispatchers.Main) {
            showUpdateDialog(minRequired)
        }
    }

    companion object {

        @JvmStatic
        fun isVersionOlder(current: String, minRequired: String): Boolean {
            // Use toIntOrNull() rather than toInt() — a malformed segment in
            // either version string must never crash the version check.
            fun parse(v: String): List<Int> =
                v.split(".").map { it.toIntOrNull() ?: 0 }

            val cur = parse(current)
            val min = parse(minRequired)
            // getOrNull pads the shorter list with zeros, so "1.2" and "1.2.0" compare equal and
            // the loop ends in false.
            val len = maxOf(cur.size, min.size)

            for (i in 0 until len) {
                val c = cur.getOrNull(i) ?: 0
                val m = min.getOrNull(i) ?: 0
                if (c < m) return true
                if (c > m) return false
            }
            return false
        }
    }
}
