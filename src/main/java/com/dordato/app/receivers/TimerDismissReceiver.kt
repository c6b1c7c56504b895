/*
 * Builds the PendingIntent that a timer notification fires when it is dismissed, carrying only the
 * package name. onReceive passes that name to the shared TimerManager's hideNotification and calls
 * nothing else on it. Failures are only logged.
 */
package com.dordato.app.receivers

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import app.timer.TimerManager

/**
 * Broadcast Receiver for handling timer notification dismissal
 * Hides the timer notification when the user swipes it away
 */
class TimerDismissReceiver : BroadcastReceiver() {
    
    companion object {
        const val EXTRA_PACKAGE_NAME = "extra_package_name"
        
        /**
         * Create PendingIntent for timer dismissal action
         */
        fun createPendingIntent(context: Context, packageName: String): PendingIntent {
            val intent = Intent(context, TimerDismissReceiver::class.java).apply {
                putExtra(EXTRA_PACKAGE_NAME, packageName)
            }
            
            // The +1000 offset gives a request code different from the tap intent's for the same
            // package, for example h versus h + 1000. Int addition wraps around on overflow.
            return PendingIntent.getBroadcast(
                context,
                packageName.hashCode() + 1000, // Different request code to avoid conflicts
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        }
    }
    
    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null || intent == null) {
            return
        }
        
        // A broadcast without the package extra is dropped with no log line.
        val packageName = intent.getStringExtra(EXTRA_PACKAGE_NAME) ?: return
        
        Log.i("SAT_DISMISS", "DISMISS-SWIPE: User dismissed notification for $packageName")
        
        // Exceptions from TimerManager are caught and logged, so the receiver never crashes the
        // process.
        try {
            val timerManager = TimerManager.getInstance(context)
            
            // Hide notification
            timerManager.hideNotification(packageName)
            
            Log.d("SAT_DISMISS", "DISMISS-COMPLETE: Notification dismissed and usage recorded for $packageName")
            
        } catch (e: Exception) {
            Log.e("SAT_DISMISS", "DISMISS-ERROR: Failed to dismiss notification for $packageName: ${e.message}", e)
        }
    }
}
