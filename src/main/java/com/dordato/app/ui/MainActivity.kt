/*
 * MainActivity gates the app's entry on four permissions: the usage-stats app op, an enabled
 * accessibility service, notification posting from Android 13 and drawing over other apps. If any
 * is missing, it hands off to PermissionsActivity and finishes. Otherwise it inflates the layout,
 * builds AppStorage, restores timers and shows AppsListFragment. The startup task is launched
 * before the check, and every resume launches a revocation check.
 */
package com.dordato.app.ui

import android.Manifest
import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import androidx.lifecycle.lifecycleScope
import app.apps.AppsListFragment
import app.timer.TimerManager
import app.ui.handlers.mainStartupTask
import app.ui.handlers.permissionRevokeCheck
import com.dordato.app.R
import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.launch
import storage.AppStorage

// Main activity
class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Log.i("SAT", "MainActivity created")

        // Execute main startup task
        lifecycleScope.launch {
            // Launched before the permission check, so it starts on both the redirect path and the
            // normal path. It runs in lifecycleScope, which is cancelled when this activity is
            // destroyed.
            this@MainActivity.mainStartupTask()
        }

        // If permissions are missing, navigate to permissions screen
        if (!hasAllPermissions()) {
            Log.d("SAT", "Permissions not granted, navigating to PermissionsActivity")
            startActivity(Intent(this, PermissionsActivity::class.java))
            finish()
            // Returning here skips setContentView and all the setup below, so a finished activity
            // never inflates views or restores timers.
            return
        }

        setContentView(R.layout.activity_main)

        supportActionBar?.hide()

        // Initialize AppStorage
        AppStorage(this)

        // Restore timers when app starts
        TimerManager.restoreTimers(this)

        Log.d("SAT", "Services initialized and timers restored automatically")

        // Load the apps list fragment into the container
        val appsListFragment = AppsListFragment()
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        transaction.replace(R.id.fragment_container, appsListFragment)
        transaction.commit()
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d("SAT", "MainActivity destroyed")
    }

    override fun onResume() {
        super.onResume()
        // Check if permissions were revoked while the app was in the background
        lifecycleScope.launch {
            // This also runs on the first resume right after onCreate, not only after the app
            // comes back from the background.
            this@MainActivity.permissionRevokeCheck()
        }
    }

    fun hasAllPermissions(): Boolean {
        val appOps = getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        val usageStatsMode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Both branches return a mode rather than throwing, so only MODE_ALLOWED below counts
            // as granted.
            appOps.unsafeCheckOpNoThrow(
                "android:get_usage_stats",
                android.os.Process.myUid(),
                packageName
            )
        } else {
            appOps.checkOpNoThrow(
                "android:get_usage_stats",
                android.os.Process.myUid(),
                packageName
            )
        }
        val hasUsageStats = (usageStatsMode == AppOpsManager.MODE_ALLOWED)
        val enabledServices = Settings.Secure.getString(
            contentResolver,
            "enabled_accessibility_services"
        ) ?: ""
        // A null setting becomes an empty string, which yields false. Otherwise any entry
        // containing the package name as a substring passes, which is a looser match than
        // PermissionsActivity's full component name.
        val hasAccessibility = enabledServices.contains(
            packageName
        )
        val hasNotification = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            (checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == android.content.pm.PackageManager.PERMISSION_GRANTED)
        } else {
            // Below API 33 there is no runtime notification permission, so it counts as granted.
            true
        }
        val hasOverlay = android.provider.Settings.canDrawOverlays(this)

        Log.d("SAT", "Permission check: UsageStats=$hasUsageStats, Accessibility=$hasAccessibility, Notification=$hasNotification, Overlay=$hasOverlay")

        // Battery optimization is left out on purpose. This set must match PermissionsActivity's
        // requirement, or the two activities would keep sending the user back and forth.
        return hasUsageStats && hasAccessibility && hasNotification && hasOverlay
    }
    companion object {
        const val DEFAULT_FLAG = 0
    }
}
