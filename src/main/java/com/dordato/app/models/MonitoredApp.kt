/*
 * Holds an app's package name, display name and reason list, and converts it to and from a
 * JSONObject whose reasons key is an array of AppReason objects. Both directions go through
 * AppReason's toJson and fromJson, and the list order is kept each way.
 */
package com.dordato.app.models

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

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
    fun toJson(): JSONObject {
        val result = JSONObject()
        result.put("packageName", packageName)
        result.put("appName", appName)
        val reasons = JSONArray()
        for (item in this.reasons) {
            reasons.put(item.toJson())
        }
        result.put("reasons", reasons)
        return result
    }

    companion object {
        /**
        * 从 Json 反序列化为实例
        */
        fun fromJson(json: JSONObject): MonitoredApp {
            // Any value other than a JSONArray fails the whole parse.
            val reasonsJson = when (val jsonValue = json.get("reasons")) {
                is JSONArray -> jsonValue
                else -> throw JSONException("Value $jsonValue at reasons of type ${jsonValue.javaClass.name} cannot be converted to JSONArray")
            }
            val reasonsList = ArrayList<AppReason>()
            for (i in 0 until reasonsJson.length()) {
                // Every array element must be a JSONObject; for example, a string at index 2 fails
                // the whole parse with a message naming index 2.
                val reasonsItem = when (val jsonValue = reasonsJson.get(i)) {
                    is JSONObject -> jsonValue
                    else -> throw JSONException("Value $jsonValue at $i of type ${jsonValue.javaClass.name} cannot be converted to JSONObject")
                }
                reasonsList.add(AppReason.fromJson(reasonsItem))
            }
            // The reasons array is parsed before the names are read, so a bad reason is reported
            // even when packageName or appName is also missing.
            return MonitoredApp(
                packageName = json.getString("packageName"),
                appName = json.getString("appName"),
                reasons = reasonsList
            )
        }
    }
}
