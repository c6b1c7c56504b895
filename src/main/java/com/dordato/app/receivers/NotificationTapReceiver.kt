/*
 * Builds the PendingIntent placed on a timer notification, carrying the package and app name. On a
 * tap, onReceive asks the shared TimerManager to pause every other timer, resumes this package's
 * timer if it is paused, then brings the tracked app to the front. Pausing the others before
 * resuming leaves only the tapped app's timer running.
 */
package com.dordato.app.receivers

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import app.timer.TimerManager

/**
 * Broadcast Receiver for handling notification taps
 * Re-launches the app when user taps on timer notification
 */
class NotificationTapReceiver : BroadcastReceiver() {
    
    companion object {
        const val EXTRA_PACKAGE_NAME = "extra_package_name"
        const val EXTRA_APP_NAME = "extra_app_name"
        
        /**
         * Create PendingIntent for notification tap action
         */
        fun createPendingIntent(context: Context, packageName: String, appName: String): PendingIntent {
            val intent = Intent(context, NotificationTapReceiver::class.java).apply {
                putExtra(EXTRA_PACKAGE_NAME, packageName)
                putExtra(EXTRA_APP_NAME, appName)
            }
            
            // The request code is the package's hashCode, so each package gets its own
            // PendingIntent. FLAG_UPDATE_CURRENT replaces the extras of an existing one with the
            // same code.
            return PendingIntent.getBroadcast(
                context,
                packageName.hashCode(),
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        }
    }
    
    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null || intent == null) {
            return
        }
        
        // A broadcast without a package name is ignored. A missing app name becomes "Unknown",
        // which is used only in log lines.
        val packageName = intent.getStringExtra(EXTRA_PACKAGE_NAME) ?: return
        val appName = intent.getStringExtra(EXTRA_APP_NAME) ?: "Unknown"
        
        Log.i("SAT_NOTIF_TAP", "NOTIF-TAP: User tapped notification for $packageName ($appName)")
        
        // Any exception is logged and not rethrown, so a failure ends the broadcast quietly.
        try {
            // Get the timer manager instance
            val timerManager = TimerManager.getInstance(context)
            
            // Pause other timers
            Log.d("SAT_NOTIF_TAP", "NOTIF-TAP: Pausing all other active timers except $packageName")
            timerManager.pauseAllExcept(packageName)
            
            // Resume this timer if it was paused
            if (timerManager.isPaused(packageName)) {
                Log.d("SAT_NOTIF_TAP", "NOTIF-TAP: Timer was paused, resuming for $packageName")
                timerManager.resumeTimer(packageName)
            } else {
                Log.d("SAT_NOTIF_TAP", "NOTIF-TAP: Timer already running for $packageName")
            }
            
            // Re-launch the app
            val launchIntent = context.packageManager.getLaunchIntentForPackage(packageName)
            // getLaunchIntentForPackage returns null for a package with no launcher activity. In
            // that case the timers have already been paused or resumed, but no activity starts.
            if (launchIntent != null) {
                // NEW_TASK is required to start an activity from a receiver context. CLEAR_TOP
                // with SINGLE_TOP reuses an existing top instance instead of stacking a new one.
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                context.startActivity(launchIntent)
                Log.i("SAT_NOTIF_TAP", "NOTIF-TAP: Launched $packageName ($appName)")
            } else {
                Log.e("SAT_NOTIF_TAP", "NOTIF-TAP: Failed to get launch intent for $packageName")
            }
            
        } catch (e: Exception) {
            Log.e("SAT_NOTIF_TAP", "NOTIF-TAP: Error handling notification tap for $packageName: ${e.message}", e)
        }
    }
}
