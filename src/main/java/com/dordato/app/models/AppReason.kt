/*
 * Holds one reason entry and converts it to and from a JSONObject with the keys text,
 * durationMinutes and color; fromJson accepts looser input than toJson writes.
 */
package com.dordato.app.models

import org.json.JSONException
import org.json.JSONObject

/**
 * 应用理由数据类
 * 用于记录用户使用应用时提交的理由
 */
data class AppReason(
    /** 理由文本 */
    val text: String,
    /** 时间限制（分钟） */
    val durationMinutes: Double,
    /** 理由按钮颜色 */
    val color: Int
) {
    /**
    * 将当前实例序列化为 Json
    */
    fun toJson(): JSONObject {
        val result = JSONObject()
        result.put("text", text)
        result.put("durationMinutes", durationMinutes)
        result.put("color", color)
        return result
    }

    companion object {
        /**
        * 从 Json 反序列化为实例
        */
        fun fromJson(json: JSONObject): AppReason {
            val text = json.getString("text")
            // A missing durationMinutes key makes get throw; a numeric string such as "12.5" is
            // parsed to 12.5, while text such as "abc" is rethrown as a JSONException with the
            // cause attached.
            val durationValue = json.get("durationMinutes")
            // 非数字时按字符串解析
            val durationMinutes = if (durationValue is Number) {
                durationValue.toDouble()
            } else {
                try {
                    durationValue.toString().toDouble()
                } catch (e: Exception) {
                    throw JSONException("Value $durationValue at durationMinutes of type ${durationValue.javaClass.name} cannot be converted to double", e)
                }
            }
            // A missing color key yields 0 rather than failing.
            return AppReason(
                text = text,
                durationMinutes = durationMinutes,
                color = if (json.has("color")) json.getInt("color")
                        else 0
            )
        }
    }
}
