/*
 * Converts one usage record to and from a JSONObject. The lastUsed timestamp is stored as a UTC
 * ISO-8601 string with milliseconds. toJson and fromJson build the same formatter pattern, so a
 * record survives a round trip to the millisecond.
 */
package com.dordato.app.models

import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Represents usage statistics for a single app-reason combination
 */
data class UsageStats(
    val packageName: String,
    val appName: String,
    val reason: String,
    val totalSeconds: Int,
    val lastUsed: Date
) {
    fun toJson(): JSONObject {
        val json = JSONObject()
        json.put("packageName", packageName)
        json.put("appName", appName)
        json.put("reason", reason)
        json.put("totalSeconds", totalSeconds)
        
        // ISO-8601 timestamp in UTC
        val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply {
            // The trailing 'Z' is a quoted literal, not a zone field, so the formatter itself must
            // be set to UTC for that suffix to be true.
            timeZone = TimeZone.getTimeZone("UTC")
        }
        json.put("lastUsed", dateFormat.format(lastUsed))
        
        return json
    }
    
    companion object {
        fun fromJson(json: JSONObject): UsageStats {
            // ISO-8601 timestamp in UTC
            val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply {
                timeZone = TimeZone.getTimeZone("UTC")
            }
            // A string that does not match the pattern makes parse throw ParseException out of
            // fromJson. Missing keys make getString or getInt throw JSONException.
            val lastUsed = dateFormat.parse(json.getString("lastUsed")) ?: Date()
            
            return UsageStats(
                packageName = json.getString("packageName"),
                appName = json.getString("appName"),
                reason = json.getString("reason"),
                totalSeconds = json.getInt("totalSeconds"),
                lastUsed = lastUsed
            )
        }
    }
}
