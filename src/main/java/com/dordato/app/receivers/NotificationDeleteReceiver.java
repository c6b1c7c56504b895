package com.dordato.app.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dordato.app.services.AppMonitorService;

import app.timer.MonitorServiceBridge;
import app.timer.TimerManager;
import kotlin.jvm.internal.Intrinsics;


/**
 * BroadcastReceiver that fires when user dismisses (swipes) the timer notification.
 * When the user dismisses the notification, this treats it as cancelling the timer.
 * Cancels the timer and, unless it was paused, sends the user back to the home screen.
 */
public final class NotificationDeleteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        String packageName = intent.getStringExtra("packageName");

        // This log runs before the null check, so a missing extra still logs, with "null" as the
        // name.
        Log.d("SAT_NOTIF", "NotificationDeleteReceiver: User dismissed notification for " + packageName);

        // Without a package name there is no timer to cancel, so nothing else happens.
        if (packageName == null) return;

        TimerManager timerManager = TimerManager.Companion.getInstance(context);

        // Check if timer was paused before cancelling (paused timers should not force HOME)
        boolean wasPaused = timerManager.isPaused(packageName);

        // Cancel the timer
        timerManager.cancelTimer(packageName);
        Log.d("SAT_NOTIF", "Timer cancelled for " + packageName + " via notification dismiss");

        // Clear interception state
        AppMonitorService.Companion.getClass();
        // Interception state is cleared whether or not the timer was paused. Only the jump home
        // depends on the paused state.
        MonitorServiceBridge.clearInterceptionState(packageName, "timer-cancel");

        // Force HOME only if timer was NOT paused
        if (!wasPaused) {
            MonitorServiceBridge.requestGoHome("timer-cancel");
        } else {
            Log.d("SAT_NOTIF", "Skipping HOME for paused timer cancel: " + packageName);
        }
    }
}
