package app.backup

import android.content.Context
import android.net.Uri
import org.json.JSONObject

/** One stored value a backup carries: a string key of a SharedPreferences file. */
class BackupSpec(val prefsName: String, val key: String)

/**
 * The backup file: {"app": <package name>, "data": {<key>: <value>}} holding the keys of [SPECS]
 * (monitored apps with their reasons, usage stats, sessions and timing stats). Licence and
 * version-check state are not part of it.
 */
object BackupSpecs {
    @JvmField
    val SPECS: List<BackupSpec> = listOf(
        BackupSpec("MegaSmartPreferences", "monitored_apps"),
        BackupSpec("MegaSmartPreferences", "usage_stats"),
        BackupSpec("MegaSmartPreferences", "usage_sessions"),
        BackupSpec("MegaSmartPreferences", "reason_timing_stats"),
    )

    @JvmStatic
    fun build(context: Context, specs: List<BackupSpec>): JSONObject {
        val data = JSONObject()
        for (spec in specs) {
            val value = context.getSharedPreferences(spec.prefsName, Context.MODE_PRIVATE).all[spec.key]
            if (value != null) data.put(spec.key, value)
        }
        return JSONObject().put("app", context.packageName).put("data", data)
    }

    /** Puts back the values of a backup written by [build]; a backup of another app is refused. */
    @JvmStatic
    fun restore(context: Context, uri: Uri): RestoreResult {
        try {
            val text = context.contentResolver.openInputStream(uri)?.use { it.readBytes().toString(Charsets.UTF_8) }
                ?: return RestoreFailure("Could not open input stream for URI: $uri")
            val backup = JSONObject(text)
            val sourceApp = backup.optString("app")
            if (sourceApp != context.packageName) return RestoreRefused(sourceApp)
            val data = backup.getJSONObject("data")
            var count = 0
            for (spec in SPECS) {
                if (!data.has(spec.key)) continue
                context.getSharedPreferences(spec.prefsName, Context.MODE_PRIVATE).edit().putString(spec.key, data.getString(spec.key)).commit()
                count++
            }
            return RestoreSuccess(count)
        } catch (e: Exception) {
            return RestoreFailure(e.message ?: e.toString())
        }
    }
}
