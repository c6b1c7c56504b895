/*
 * Holds one usage session and converts it to and from a JSONObject, writing startTime as a UTC
 * timestamp string with milliseconds and reading it back with the same pattern. fromJson accepts
 * isFinished either as a boolean or as the string true or false in any letter case.
 */
package com.dordato.app.models

import org.json.JSONException
import org.json.JSONObject
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * 使用会话数据类
 * 用于存储用户选择理由后的应用使用状态
 */
data class UsageSession(
    /** 应用包名 */
    val packageName: String,
    /** 应用名称 */
    val appName: String,
    /** 用户选择的理由 */
    val reason: String,
    /** 会话开始时间 */
    val startTime: Date,
    /** 原始定时时长（秒），0表示无定时器 */
    val timerDurationSeconds: Int,
    /** 已累计使用时长（秒） */
    val accumulatedSeconds: Int,
    /** 会话是否已结束 */
    val isFinished: Boolean
) {
    /**
    * 将当前实例序列化为 Json
    */
    fun toJson(): JSONObject {
        // A new formatter is built on each call and set to UTC, so the literal Z in the pattern
        // matches the zone; for example, the epoch is written as 1970-01-01T00:00:00.000Z.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        dateFormat.timeZone = TimeZone.getTimeZone("UTC")
        val result = JSONObject()
        result.put("packageName", packageName)
        result.put("appName", appName)
        result.put("reason", reason)
        result.put("startTime", dateFormat.format(startTime))
        result.put("timerDurationSeconds", timerDurationSeconds)
        result.put("accumulatedSeconds", accumulatedSeconds)
        result.put("isFinished", isFinished)
        return result
    }

    companion object {
        /**
        * 从 Json 反序列化为实例
        */
        @Throws(ParseException::class)
        fun fromJson(json: JSONObject): UsageSession {
            // Parsing uses the same pattern and zone as toJson, so its output round-trips; a
            // string in another layout makes parse throw ParseException, and a missing key makes
            // the getters throw JSONException.
            val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
            dateFormat.timeZone = TimeZone.getTimeZone("UTC")
            return UsageSession(
                packageName = json.getString("packageName"),
                appName = json.getString("appName"),
                reason = json.getString("reason"),
                startTime = dateFormat.parse(json.getString("startTime")) ?: Date(),
                timerDurationSeconds = json.getInt("timerDurationSeconds"),
                accumulatedSeconds = json.getInt("accumulatedSeconds"),
                isFinished = when (val finishedValue = json.get("isFinished")) {
                                        false -> false
                                        true -> true
                                        // 字符串形式不区分大小写
                                        is String -> when {
                                            // Strings are compared without regard to case, so
                                            // "TRUE" and "False" are accepted, while "yes" or a
                                            // number such as 1 fails with JSONException.
                                            finishedValue.equals("false", ignoreCase = true) -> false
                                            finishedValue.equals("true", ignoreCase = true) -> true
                                            else -> throw JSONException("Value $finishedValue at isFinished of type ${finishedValue.javaClass.name} cannot be converted to Boolean")
                                        }
                                        else -> throw JSONException("Value $finishedValue at isFinished of type ${finishedValue.javaClass.name} cannot be converted to Boolean")
                                    }
            )
        }
    }
}
