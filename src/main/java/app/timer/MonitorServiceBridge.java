/*
 * Static entry points that other code uses to read and change the monitor service's state. The
 * check-in context, the showing flag, the recently finished timers and the suppress collection are
 * static fields of AppMonitorService, so they can be changed even when no service is running.
 * Cooldowns, last-seen timestamps, the last intercepted package, and the go-home and launch
 * actions need the live instance. When no instance is connected, those methods log a warning and
 * return without effect, and getLastForegroundSeen returns null.
 */
package app.timer;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dordato.app.services.AppMonitorService;
import kotlin.jvm.internal.Intrinsics;

/**
 * Static helpers that act on the running AppMonitorService and its shared state.
 */
public final class MonitorServiceBridge {

    /**
     * Clears all three check-in fields together, undoing setCheckInContext.
     */
    public static void clearCheckInContext() {
        AppMonitorService.checkInPackage = null;
        AppMonitorService.checkInAppName = null;
        AppMonitorService.checkInReasonText = null;
    }

    public static void setShowingCheckIn(boolean showing) {
        AppMonitorService.isShowingCheckIn = showing;
        Log.d("SAT_OVERLAY", "isShowingCheckIn set to " + showing);
    }

    /**
     * Returns null both when the service is not connected and when the package has no recorded
     * timestamp, so callers cannot tell these two cases apart.
     */
    public static Long getLastForegroundSeen(String packageName) {
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        AppMonitorService monitor = AppMonitorService.instance;
        if (monitor == null) return null;
        return (Long) monitor.lastFgSeenTimestamps.get(packageName);
    }

    public static void recordRecentlyFinished(String packageName, String reasonText) {
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        Intrinsics.checkNotNullParameter(reasonText, "reasonText");
        // Keyed by package and reason together, so the same app finished under two reasons gets
        // two entries. For package a.b and reason Work the key is a.b::Work, and a later finish
        // with the same pair replaces the stored timestamp.
        String key = packageName + "::" + reasonText;
        AppMonitorService.recentlyFinishedTimers.put(key, Long.valueOf(System.currentTimeMillis()));
        Log.d("SAT_MONITOR", "RECENTLY-FINISHED recorded: " + key);
    }

    public static void setInterceptionCooldown(String packageName, String caller) {
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        AppMonitorService monitor = AppMonitorService.instance;
        if (monitor == null) {
            Log.w("SAT_MONITOR", "setInterceptionCooldown(" + caller + ") skipped - service not connected");
            return;
        }
        // Stamps the cooldown with the current wall-clock time and also marks this package as the
        // last intercepted one.
        monitor.cooldownMap.put(packageName, Long.valueOf(System.currentTimeMillis()));
        monitor.lastInterceptedPackage = packageName;
        Log.d("SAT_MONITOR", "setInterceptionCooldown(" + caller + "): set cooldown for " + packageName);
    }

    public static void setInterceptionCooldownOnly(String packageName, String caller) {
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        AppMonitorService monitor = AppMonitorService.instance;
        if (monitor == null) {
            Log.w("SAT_MONITOR", "setInterceptionCooldownOnly(" + caller + ") skipped - service not connected");
            return;
        }
        // Sets the same cooldown stamp as setInterceptionCooldown, but leaves
        // lastInterceptedPackage unchanged.
        monitor.cooldownMap.put(packageName, Long.valueOf(System.currentTimeMillis()));
        Log.d("SAT_MONITOR", "setInterceptionCooldownOnly(" + caller + "): set cooldown for " + packageName);
    }

    public static void clearInterceptionState(String packageName, String caller) {
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        AppMonitorService monitor = AppMonitorService.instance;
        if (monitor == null) {
            Log.w("SAT_MONITOR", "clearInterceptionState(" + caller + ") skipped - service not connected");
            return;
        }
        monitor.cooldownMap.remove(packageName);
        // Clears lastInterceptedPackage only when it names this package, so clearing one package
        // leaves another app's marker in place.
        if (Intrinsics.areEqual(monitor.lastInterceptedPackage, packageName)) {
            monitor.lastInterceptedPackage = null;
        }
        Log.d("SAT_MONITOR", "clearInterceptionState(" + caller + "): cleared cooldown for " + packageName);
    }

    public static void requestGoHome(String caller) {
        AccessibilityService monitor = AppMonitorService.instance;
        if (monitor == null) {
            Log.w("SAT_KILL", "requestGoHome(" + caller + ") skipped - service not connected");
            return;
        }
        Log.d("SAT_KILL", "requestGoHome(" + caller + ") - performing GLOBAL_ACTION_HOME");
        // The log names this action GLOBAL_ACTION_HOME; it is sent through the accessibility
        // service.
        monitor.performGlobalAction(2);
    }

    public static void requestBringToForeground(String packageName, String caller) {
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        Context monitor = AppMonitorService.instance;
        if (monitor == null) {
            Log.w("SAT_KILL", "requestBringToForeground(" + caller + ") skipped - service not connected");
            return;
        }
        // Null when the package has no launchable activity or is not installed; that case is
        // logged and nothing is started.
        Intent intent = monitor.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            Log.w("SAT_KILL", "requestBringToForeground(" + caller + ") no launch intent for " + packageName);
            return;
        }
        // NEW_TASK is required when starting an activity from a service context;
        // RESET_TASK_IF_NEEDED is the flag launchers use when bringing an app's task forward.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        Log.d("SAT_KILL", "requestBringToForeground(" + caller + ") launching " + packageName);
        monitor.startActivity(intent);
    }

    public static void setCheckInContext(String packageName, String appName, String reasonText) {
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        Intrinsics.checkNotNullParameter(appName, "appName");
        Intrinsics.checkNotNullParameter(reasonText, "reasonText");
        AppMonitorService.checkInPackage = packageName;
        AppMonitorService.checkInAppName = appName;
        AppMonitorService.checkInReasonText = reasonText;
        Log.d("SAT_OVERLAY", "Active check-in context set for ".concat(packageName));
    }

    public static void setSuppressNextIntercept(String packageName, String caller) {
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        // Only adds the package to the static suppress collection; this method never removes
        // entries.
        AppMonitorService.suppressNextIntercept.add(packageName);
        Log.d("SAT_MONITOR", "setSuppressNextIntercept(" + caller + "): will suppress next intercept for " + packageName);
    }

}
