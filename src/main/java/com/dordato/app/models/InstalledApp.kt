package com.dordato.app.models

import android.graphics.drawable.Drawable

/**
 * 已安装应用数据类
 * 用于存储设备上已安装应用的基本信息
 */
data class InstalledApp(
    /** 应用包名 */
    val packageName: String,
    /** 应用名称 */
    val appName: String,
    /** 应用图标，可能为null */
    val icon: Drawable?
)
