package com.dordato.app.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import app.timer.MonitorServiceBridge
import app.timer.OverlayDialogManager
import app.timer.TimerManager

/**
 * Receiver that cancels a paused timer: shows the celebration dialog, then hides the timer
 * notification and clears the monitor service's interception state for the app.
 */
class NotificationCancelCelebrationReceiver : BroadcastReceiver() {

    /**
     * Does nothing, and does not go home, unless the intent names a package that has an active
     * timer.
     */
    override fun onReceive(context: Context, intent: Intent) {
        val packageName = intent.getStringExtra("packageName")
        Log.i("SAT_NOTIF", "NotificationCancelCelebrationReceiver: cancel-with-celebration for $packageName")

        if (packageName == null) {
            Log.w("SAT_NOTIF", "NotificationCancelCelebrationReceiver: missing packageName")
            return
        }

        val timerManager = TimerManager.getInstance(context)
        val timerInfo = timerManager.activeTimers[packageName]
        if (timerInfo == null) {
            Log.w("SAT_NOTIF", "NotificationCancelCelebrationReceiver: no active timer for $packageName \u00e2\u20ac\u201d nothing to do")
            return
        }

        // Name and reason are read now, while the timer entry exists, and the dialog callback
        // reuses these values.
        val appName = timerInfo.appName
        val reasonText = timerInfo.reasonText

        Log.i("SAT_NOTIF", "Cancel-paused-celebration: appName=$appName reason=$reasonText")

        // Step 1: Navigate HOME
        MonitorServiceBridge.requestGoHome("cancel-paused-timer")

        // Step 2: Show celebration dialog
        val overlayDialogManager = OverlayDialogManager(context)
        // Steps 3 to 5 run only when the dialog invokes this callback; if it never does, the
        // notification and interception state are left as they were.
        overlayDialogManager.showCelebrationDialog(appName, reasonText) {
            // Step 3: Hide the persistent notification
            timerManager.hideNotification(packageName)

            // Step 4: Clear the interception state for the app
            MonitorServiceBridge.clearInterceptionState(
                packageName, "cancel-paused-timer"
            )

            // Step 5: Record the app as recently finished
            MonitorServiceBridge.recordRecentlyFinished(packageName, reasonText)

            Log.i("SAT_NOTIF", "Cancel-paused-celebration complete for $packageName")
        }
    }
}
