package com.dordato.app.models

import json.JsonArray
import json.VersionInfo

/**
 * 监控应用数据类
 * 用于记录需要监控的应用及其所有理由
 */
data class MonitoredApp(
    /** 应用包名 */
    val packageName: String,
    /** 应用名称 */
    val appName: String,
    /** 该应用的所有理由列表 */
    val reasons: List<AppReason>
) {
    /**
    * 将当前实例序列化为 Json
    */
    fun toJson(): VersionInfo {
        val result = VersionInfo()
        result.put("packageName", packageName)
        result.put("appName", appName)
        // Each reason is written as a nested object in an array, which is the shape fromJson
        // requires.
        val reasons = JsonArray()
        for (item in this.reasons) {
            reasons.add(item.toJson())
        }
        result.put("reasons", reasons)
        return result
    }

    companion object {
        /**
        * 从 Json 反序列化为实例
        */
        fun fromJson(json: VersionInfo): MonitoredApp {
            // Any value other than a JsonArray fails the whole parse.
            val reasonsJson = when (val jsonValue = json.get("reasons")) {
                is JsonArray -> jsonValue
                else -> throw VersionInfo.typeMismatch("reasons", "JSONArray", jsonValue, null)
            }
            val reasonsList = ArrayList<AppReason>()
            // Elements keep their order. A single non-object element aborts parsing instead of
            // being skipped.
            for (i in 0 until reasonsJson.values.size) {
                val reasonsItem = when (val jsonValue = reasonsJson.get(i)) {
                    is VersionInfo -> jsonValue
                    else -> throw JsonArray.typeMismatch(i, jsonValue, "JSONObject")
                }
                reasonsList.add(AppReason.fromJson(reasonsItem))
            }
            // reasons is parsed before packageName and appName, so errors in a reason are raised
            // first.
            return MonitoredApp(
                packageName = json.getString("packageName"),
                appName = json.getString("appName"),
                reasons = reasonsList
            )
        }
    }
}
