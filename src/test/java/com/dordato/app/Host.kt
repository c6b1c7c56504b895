package com.dordato.app

import android.Manifest
import android.app.AppOpsManager
import android.app.Application
import android.app.Activity
import android.content.ComponentName
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.os.Looper
import android.os.Process
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dordato.app.services.AppMonitorService
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings
import java.io.File

/** What the Android system does for the app once the user has acted in its settings screens. */
object Host {
    /** The four permissions, recorded where the system records them once the user has enabled each. */
    fun grantPermissions(app: Application) {
        app.getSystemService(AppOpsManager::class.java).setMode(
            AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.packageName, AppOpsManager.MODE_ALLOWED)
        Settings.Secure.putString(app.contentResolver, "enabled_accessibility_services",
            ComponentName(app, AppMonitorService::class.java).flattenToString())
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        ShadowSettings.setCanDrawOverlays(true)
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
    }

    /** Lets posted work and short background tasks finish: idles the main looper 30 times, 20 ms apart. */
    fun settle() = repeat(30) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }

    /** Installs [pkg] labelled [label] with [icon] and [appFlags], as the package manager would list it. */
    fun install(app: Application, pkg: String, label: String, icon: Drawable, appFlags: Int = 0) =
        shadowOf(app.packageManager).run {
            installPackage(PackageInfo().apply {
                packageName = pkg
                applicationInfo = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = label; flags = appFlags }
            })
            setApplicationIcon(pkg, icon)
        }

    /** The texts of the visible TextViews (buttons included) under [view], in layout order. */
    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Draws [activity]'s window into target/screenshots/[name]; returns the file. */
    fun screenshot(activity: Activity, name: String): File {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/screenshots/$name").apply { parentFile.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}
