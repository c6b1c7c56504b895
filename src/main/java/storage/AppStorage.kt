/*
 * Stores monitored apps, aggregated usage stats and individual usage sessions as JSON arrays under
 * three keys of one private SharedPreferences file. Each load parses the whole array, and each
 * save rewrites it with apply(), so every update reads, changes and writes back the full list.
 * Loading monitored apps also gives each app's reasons distinct non-zero colors and writes the
 * result back if anything changed. The reason lookups and updateReasons all go through that load.
 * The companion's picker supplies the colors, first from an eight-color palette and then from
 * generated hues.
 */
package storage

import android.content.Context
import android.graphics.Color
import com.dordato.app.models.AppReason
import com.dordato.app.models.MonitoredApp
import com.dordato.app.models.UsageSession
import com.dordato.app.models.UsageStats
import org.json.JSONArray

class AppStorage(context: Context) {

    val prefs = context.getSharedPreferences("MegaSmartPreferences", android.content.Context.MODE_PRIVATE)

    fun saveMonitoredApps(apps: List<MonitoredApp>) {
        val array = JSONArray()
        apps.forEach { array.put(it.toJson()) }
        // Replaces the whole stored list; apply() writes asynchronously.
        prefs.edit().putString("monitored_apps", array.toString()).apply()
    }

    companion object {
        /**
         * Parsed once into ARGB ints; list order decides which free color is picked first.
         */
        @JvmField
        val reasonColors = listOf("#4FC3F7", "#81C784", "#FFB74D", "#BA68C8", "#FF8A65", "#90A4AE", "#F06292", "#AED581").map(Color::parseColor)

        /**
         * Returns the first palette color not in used; otherwise it steps hues by 47 degrees
         * starting from used.size until it finds an unused color. With all eight palette colors
         * used, step 8 gives hue 376 % 360 = 16, and a clash moves to step 9, hue 63.
         */
        fun pickUnusedColor(used: Set<Int>): Int {
            val preset = reasonColors.firstOrNull { it !in used }
            if (preset != null) return preset
            var step = used.size
            while (true) {
                val hue = (step * 47f) % 360f
                // Saturation and value are fixed, so only the hue differs between generated
                // colors.
                val candidate = Color.HSVToColor(floatArrayOf(hue, 0.55f, 0.9f))
                if (candidate !in used) return candidate
                step++
            }
        }

        // Picks a color that none of the given reasons uses yet (0 counts as unset)
        @JvmStatic
        fun nextColorFor(existingReasons: List<AppReason>): Int {
            val used = existingReasons.map { it.color }.filter { it != 0 }.toSet()
            return pickUnusedColor(used)
        }
    }

    fun getReasonsAsMaps(packageName: String): List<Map<String, Any>> {
        // Gives one map per reason with the keys text, durationMinutes and color; an unknown
        // package gives an empty list.
        return getReasonsForPackage(packageName).map { mapOf<String, Any>("text" to it.text, "durationMinutes" to it.durationMinutes, "color" to it.color) }
    }
    
    fun getReasonColorMap(packageName: String): LinkedHashMap<String, Int> {
        // Keeps reason order; if two reasons share a text, the later color wins but the key keeps
        // its first position.
        return getReasonsForPackage(packageName).associateTo(LinkedHashMap()) { it.text to it.color }
    }

    fun loadMonitoredApps(): List<MonitoredApp> {
        // A missing key is treated as an empty array.
        val json = prefs.getString("monitored_apps", "[]") ?: "[]"
        val parsed = mutableListOf<MonitoredApp>()
        try {
            val array = JSONArray(json)
            for (i in 0 until array.length()) {
                parsed.add(MonitoredApp.fromJson(array.getJSONObject(i)))
            }
        } catch (e: Exception) {
            // Apps parsed before the failing element are kept; later ones are dropped.
            android.util.Log.e("SAT_STORAGE", "Error parsing monitored apps: ${e.message}")
        }
        var migrated = false
        val normalized = parsed.map { app ->
            val used = mutableSetOf<Int>()
            var changed = false
            val updatedReasons = app.reasons.map { reason ->
                val preferred = reason.color
                // A color is kept only if it is non-zero and not already taken by an earlier
                // reason. Colors [A, A, 0], where A is the first palette color, become [A, second
                // palette color, third palette color].
                val safe = if (preferred != 0 && preferred !in used) {
                    preferred
                } else {
                    changed = true
                    pickUnusedColor(used)
                }
                used.add(safe)
                // A reason is copied only when its color actually changed.
                if (safe != preferred) reason.copy(color = safe) else reason
            }
            if (changed) {
                migrated = true
                app.copy(reasons = updatedReasons)
            } else app
        }
        // Writing back means later loads find distinct colors and skip the save.
        if (migrated) saveMonitoredApps(normalized)
        return normalized
    }

    fun getReasonsForPackage(packageName: String): List<AppReason> {
        // Uses the first app that matches the package; an unknown package gives an empty list.
        return loadMonitoredApps().find { it.packageName == packageName }?.reasons ?: emptyList()
    }

    fun updateReasons(packageName: String, appName: String, reasons: List<AppReason>) {
        val apps = loadMonitoredApps().toMutableList()
        val index = apps.indexOfFirst { it.packageName == packageName }
        // An unknown package saves nothing. The given reasons are stored as passed, and their
        // colors are normalised on the next load.
        if (index >= 0) {
            val updatedApp = apps[index].copy(reasons = reasons)
            apps[index] = updatedApp
            saveMonitoredApps(apps)
            android.util.Log.d("SAT_STORAGE", "Updated reasons for ${updatedApp.appName}: ${reasons.size} reasons")
        }
    }

    fun loadUsageStats(): ArrayList<UsageStats> {
        val json = prefs.getString("usage_stats", "[]") ?: "[]"
        val parsed = ArrayList<UsageStats>()
        try {
            val array = JSONArray(json)
            for (i in 0 until array.length()) {
                parsed.add(UsageStats.fromJson(array.getJSONObject(i)))
            }
        } catch (e: Exception) {
            android.util.Log.e("SAT_STORAGE", "Error parsing usage stats: ${e.message}")
        }
        return parsed
    }

    /**
     * Record usage with specific duration in seconds.
     */
    fun recordUsage(packageName: String, appName: String, reason: String, durationSeconds: Int) {
        android.util.Log.d("SAT_STORAGE", "\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550")
        android.util.Log.d("SAT_STORAGE", "recordUsageWithDuration called")
        android.util.Log.d("SAT_STORAGE", "  Package: $packageName")
        android.util.Log.d("SAT_STORAGE", "  App: $appName")
        android.util.Log.d("SAT_STORAGE", "  Reason: $reason")
        android.util.Log.d("SAT_STORAGE", "  Duration: ${durationSeconds}s (${durationSeconds/60}m ${durationSeconds%60}s)")
        
        val stats = loadUsageStats().toMutableList()
        // The key is the package and reason pair. On a match, the entry takes the new appName and
        // the current date, and the durations are added: 120s plus 30s gives 150s.
        val index = stats.indexOfFirst { it.packageName == packageName && it.reason == reason }
        
        if (index >= 0) {
            val existing = stats[index]
            val newTotal = existing.totalSeconds + durationSeconds
            stats[index] = UsageStats(packageName, appName, reason, newTotal, java.util.Date())
            android.util.Log.d("SAT_STORAGE", "  Updated existing entry: ${existing.totalSeconds}s + ${durationSeconds}s = ${newTotal}s")
        } else {
            stats.add(UsageStats(packageName, appName, reason, durationSeconds, java.util.Date()))
            android.util.Log.d("SAT_STORAGE", "  Created new usage stats entry")
        }
        
        saveUsageStats(stats)
        android.util.Log.d("SAT_STORAGE", "  ✓ Usage stats updated in storage")
        android.util.Log.d("SAT_STORAGE", "\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550")
    }

    fun saveUsageStats(stats: List<UsageStats>) {
        val array = JSONArray()
        stats.forEach { array.put(it.toJson()) }
        prefs.edit().putString("usage_stats", array.toString()).apply()
    }

    // ===== Usage Sessions (each session is logged separately) =====
    
    /**
     * Save a new usage session.
     * Sessions are NOT merged - each is logged separately.
     */
    fun saveUsageSession(session: UsageSession) {
        // The formatted date is used only in the log line.
        val dateFormat = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US)
        android.util.Log.d("SAT_STORAGE", "Saving usage session for ${session.packageName}... date=${dateFormat.format(session.startTime)}, used=${session.accumulatedSeconds}s, finished=${session.isFinished}")
        
        val sessions = loadUsageSessions().toMutableList()
        // The session is appended with no merge or duplicate check.
        sessions.add(session)
        
        val array = JSONArray()
        sessions.forEach { array.put(it.toJson()) }
        prefs.edit().putString("usage_sessions", array.toString()).apply()
        android.util.Log.d("SAT_STORAGE", "Usage session saved. Current session count: ${sessions.size}")
    }
    
    /**
     * Load all usage sessions.
     */
    fun loadUsageSessions(): List<UsageSession> {
        val json = prefs.getString("usage_sessions", "[]") ?: "[]"
        val parsed = mutableListOf<UsageSession>()
        // Only the exact string "[]" returns early, as an empty list; any other text is parsed.
        if (json != "[]") {
            try {
                val array = JSONArray(json)
                for (i in 0 until array.length()) {
                    parsed.add(UsageSession.fromJson(array.getJSONObject(i)))
                }
                android.util.Log.d("SAT_STORAGE", "Loaded ${parsed.size} usage sessions from SharedPreferences")
            } catch (e: Exception) {
                // Sessions parsed before the error are still returned.
                android.util.Log.e("SAT_STORAGE", "Error parsing usage sessions: ${e.message}")
            }
        } else {
            android.util.Log.d("SAT_STORAGE", "No usage sessions found in SharedPreferences")
            return emptyList()
        }
        return parsed
    }
}
