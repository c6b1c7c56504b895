/*
 * Restores saved timers after the device starts up. onReceive reacts only to the standard
 * boot-completed action or the quick-boot power-on action. restoreTimersAfterBoot then loads every
 * saved timer from TimerStorage, starts each one through the shared TimerManager and pauses it
 * right away.
 */
package com.dordato.app.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.timer.TimerManager;

import storage.TimerData;
import storage.TimerStorage;

import java.util.List;

public final class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A null context, a null intent or an intent with no action is ignored without logging.
        if (context == null || intent == null) return;
        String action = intent.getAction();
        if (action == null) return;

        // Handle device reboot - restore timers from persistent storage
        if (action.equals(Intent.ACTION_BOOT_COMPLETED) ||
            action.equals("android.intent.action.QUICKBOOT_POWERON")) {
            Log.i("SAT_BOOT", "BOOT-RECEIVED: Device rebooted, restoring timers from external storage");
            restoreTimersAfterBoot(context);
        }
    }

    private void restoreTimersAfterBoot(Context context) {
        try {
            // A storage that returns an empty list logs and returns before any timer is touched.
            TimerManager manager = TimerManager.Companion.getInstance(context);
            TimerStorage storage = new TimerStorage(context);
            List<TimerData> timers = storage.loadTimers();

            if (timers.isEmpty()) {
                Log.d("SAT_BOOT", "BOOT-COMPLETE: No timers to restore");
                return;
            }

            Log.i("SAT_RESTORE", "BOOT-RESTORE: Found " + timers.size() + " timers to restore");

            // pauseTimer must follow showNotification for the same package, so each restored timer
            // ends paused instead of running.
            for (TimerData timer : timers) {
                String packageName = timer.packageName;
                String appName = timer.appName;

                // Restart the timer with its saved settings
                manager.showNotification(
                    packageName,
                    appName,
                    timer.reasonText,
                    timer.durationMinutes,
                    timer.isExtension
                );

                // Back to the saved (paused) state, as the TimerManager restores saved timers
                manager.pauseTimer(packageName);

                Log.d("SAT_RESTORE", "BOOT-RESTORE: Restored timer for " + packageName + " - " + appName +
                      " (" + timer.reasonText + "), " + timer.pausedRemainingSeconds + "s remaining");
            }

            Log.i("SAT_BOOT", "BOOT-COMPLETE: Successfully restored " + timers.size() + " timers");
        } catch (Exception e) {
            Log.e("SAT_BOOT", "BOOT-ERROR: Failed to restore timers: " + e.getMessage(), e);
        }
    }
}
