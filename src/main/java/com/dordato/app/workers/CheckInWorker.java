/*
 * Runs as a WorkManager job when a per-app timer expires and decides whether to show a check-in
 * dialog now or schedule another attempt. doWork checks the input, then reschedules if the app's
 * timer is paused, if a check-in is already showing or if the target app is not in the foreground.
 * Otherwise it calls showOverlay, which flags a check-in as showing and posts the dialog task to
 * the main thread. The static helpers take the worker for its application context and act on the
 * user's choice: recording credited usage, adding a reason, restarting a timer or finishing with a
 * celebration dialog.
 */
package com.dordato.app.workers;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.dordato.app.models.AppReason;
import com.dordato.app.models.UsageSession;
import com.dordato.app.services.AppMonitorService;

import app.timer.MonitorServiceBridge;
import app.timer.OverlayDialogManager;
import app.timer.TimerInfo;
import app.timer.TimerManager;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import storage.AppStorage;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import app.checkin.CheckInDialogTask;
import app.checkin.CheckInDismissAction;
import app.checkin.CheckInScheduler;


public final class CheckInWorker extends Worker {

    /**
     * Static, so a single map is shared by all CheckInWorker instances in the process and lasts as
     * long as the process; LinkedHashMap keeps its keys in insertion order.
     */
    public static final LinkedHashMap<String, Integer> pendingChecks = new LinkedHashMap<>();

    public CheckInWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(workerParams, "workerParams");
    }

    @Override
    public final Result doWork() {
        String packageName;
        String appName;
        String reason;
        // Each of the three strings is required: a missing one returns failure, which WorkManager
        // does not retry, so nothing is rescheduled.
        packageName = this.getInputData().getString("package_name");
        if (packageName == null) {
            Result result = Result.failure();
            Intrinsics.checkNotNullExpressionValue(result, "failure(...)");
            return result;
        } else {
            appName = this.getInputData().getString("app_name");
            if (appName == null) {
                Result result = Result.failure();
                Intrinsics.checkNotNullExpressionValue(result, "failure(...)");
                return result;
            } else {
                reason = this.getInputData().getString("reason_text");
                if (reason == null) {
                    Result result = Result.failure();
                    Intrinsics.checkNotNullExpressionValue(result, "failure(...)");
                    return result;
                } else {
                    // A missing delay_minutes reads as 0; the value is passed unchanged to every
                    // reschedule below and to showOverlay as remainingMinutes.
                    double delayMinutes = this.getInputData().getDouble("delay_minutes", (double) 0.0F);
                    Log.i("SAT_SCHEDULE", "CHECK-IN-TRIGGERED: Timer expired for " + packageName + " (" + appName + ") - " + reason);
                    Context applicationContext = this.getApplicationContext();
                    Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                    TimerManager timerManager = TimerManager.Companion.getInstance(applicationContext);
                    // A paused timer gets no dialog; the check-in is pushed back by whatever time
                    // the timer still had left.
                    if (timerManager.isPaused(packageName)) {
                        TimerInfo info = (TimerInfo) timerManager.activeTimers.get(packageName);
                        long pausedRemainingSeconds = 0L;
                        // No timer entry means no time is left. An entry already marked paused
                        // uses its stored remainder. Otherwise the remainder is the time until
                        // timerEndTime in whole seconds, floored at 0.
                        if (info == null) {
                            pausedRemainingSeconds = 0L;
                        } else if (info.isPaused) {
                            pausedRemainingSeconds = info.pausedRemainingSeconds;
                        } else {
                            pausedRemainingSeconds = Math.max(0L, (info.timerEndTime - System.currentTimeMillis()) / 1000);
                        }

                        long remainingSeconds = pausedRemainingSeconds;
                        if (remainingSeconds > 0L) {
                            Log.w("SAT_SCHEDULE", "CHECK-IN-PAUSED: " + packageName + " paused with " + remainingSeconds
                                    + "s remaining - rescheduling");
                            applicationContext = this.getApplicationContext();
                            Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                            // Seconds become minutes for the scheduler: 90 s remaining schedules
                            // the check-in 1.5 minutes out.
                            CheckInScheduler.scheduleCheckIn(applicationContext, packageName, appName, reason,
                                    (double) pausedRemainingSeconds / (double) 60, delayMinutes);
                        } else {
                            Log.w("SAT_SCHEDULE", "CHECK-IN-PAUSED: " + packageName + " paused with no remaining time - " +
                                    "skipping");
                        }

                        // Every path past input validation returns success, so WorkManager never
                        // retries this run; any follow-up comes only from an explicit
                        // scheduleCheckIn call.
                        Result result = Result.success();
                        Intrinsics.checkNotNullExpressionValue(result, "success(...)");
                        return result;
                    } else {
                        if (AppMonitorService.isShowingCheckIn) {
                            Log.w("SAT_SCHEDULE", "CHECK-IN-SKIPPED: dialog already showing for " + packageName);
                            applicationContext = this.getApplicationContext();
                            Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                            // While another check-in dialog is up, this tries again in 0.25
                            // minutes (15 s) instead of stacking a second dialog.
                            CheckInScheduler.scheduleCheckIn(applicationContext, packageName, appName, reason, 0.25, delayMinutes);
                            Result result = Result.success();
                            Intrinsics.checkNotNullExpressionValue(result, "success(...)");
                            return result;
                        } else {
                            // Set before the foreground check, so the cooldown applies whether
                            // this run shows the dialog or defers it.
                            MonitorServiceBridge.setInterceptionCooldownOnly(packageName, "check-in-trigger");
                            Object systemService = this.getApplicationContext().getSystemService(Context.USAGE_STATS_SERVICE);
                            UsageStatsManager usageStatsManager;
                            // The service can come back null or as another type; then no
                            // foreground app is found, and only the recent-seen check below can
                            // let the dialog through.
                            if (systemService instanceof UsageStatsManager) {
                                usageStatsManager = (UsageStatsManager) systemService;
                            } else {
                                usageStatsManager = null;
                            }

                            String currentForegroundApp = null;
                            if (usageStatsManager != null) {
                                long now = System.currentTimeMillis();
                                // Looks back only 2 seconds. Event type 1 is MOVE_TO_FOREGROUND,
                                // and the last such event in the window names the app that came
                                // forward most recently. An app that has stayed in the foreground
                                // longer than 2 s produces no event here, which leaves
                                // currentForegroundApp null.
                                UsageEvents events = usageStatsManager.queryEvents(now - (long)2000, now);
                                UsageEvents.Event lastEvent = null;

                                while(events.hasNextEvent()) {
                                    // A fresh Event object is needed on each pass because
                                    // lastEvent keeps a reference to the matching one, and
                                    // getNextEvent overwrites the object it is given.
                                    UsageEvents.Event evt = new UsageEvents.Event();
                                    events.getNextEvent(evt);
                                    if (evt.getEventType() == 1) {
                                        lastEvent = evt;
                                    }
                                }

                                if (lastEvent != null) {
                                    currentForegroundApp = lastEvent.getPackageName();
                                }
                            }

                            Long lastSeen = MonitorServiceBridge.getLastForegroundSeen(packageName);
                            boolean seenRecently = false;
                            if (lastSeen != null) {
                                long lastSeenMillis = lastSeen;
                                long delta = System.currentTimeMillis() - lastSeenMillis;
                                // Only a timestamp 0 to 15000 ms in the past counts; a time in the
                                // future gives a negative delta and is rejected.
                                if (0L <= delta && delta <= 15000L) {
                                    seenRecently = true;
                                }
                            }

                            // No foreground app reported, but the target was seen within the last 15 seconds
                            boolean proceed = currentForegroundApp == null && seenRecently;
                            // Defers unless currentForegroundApp equals
                            // packageName or the recent-seen fallback applies. The retry is 0.0833
                            // min (about 5 s) when nothing was reported, and 0.25 min (15 s) when
                            // another app was.
                            if (!Intrinsics.areEqual(currentForegroundApp, packageName) && !proceed) {
                                Log.w("SAT_SCHEDULE", "CHECK-IN-DEFERRED: " + packageName + " not in foreground (current=" +
                                        currentForegroundApp + ", recent=" + seenRecently + ")");
                                double retryDelay = currentForegroundApp == null ? 0.0833 : 0.25;
                                applicationContext = this.getApplicationContext();
                                Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                                CheckInScheduler.scheduleCheckIn(applicationContext, packageName, appName, reason, retryDelay, delayMinutes);
                                Result result = Result.success();
                                Intrinsics.checkNotNullExpressionValue(result, "success(...)");
                                return result;
                            } else {
                                // Reaching here means either the usage query named this package or
                                // the recent-seen fallback applied; only the fallback case is
                                // logged.
                                if (proceed) {
                                    Log.i("SAT_SCHEDULE", "CHECK-IN-ALLOW-RECENT: " + packageName +
                                            " was foreground recently, proceeding despite current=null");
                                }

                                this.showOverlay(packageName, appName, reason, delayMinutes);
                                Result result = Result.success();
                                Intrinsics.checkNotNullExpressionValue(result, "success(...)");
                                return result;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends the user home first, then shows the celebration dialog. The dialog is given a
     * CheckInDismissAction built from the timer manager, package, worker and reason.
     */
    public static final void finishCheckIn(CheckInWorker worker, String packageName, String appName, String reasonText) {
        Context applicationContext = worker.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
        final OverlayDialogManager dialog = new OverlayDialogManager(applicationContext);
        Context timerContext = worker.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(timerContext, "getApplicationContext(...)");
        TimerManager timerManager = TimerManager.Companion.getInstance(timerContext);
        MonitorServiceBridge.requestGoHome("check-in-extension-done");
        dialog.showCelebrationDialog(appName, reasonText, new CheckInDismissAction(timerManager, packageName, worker, reasonText));
    }

    /**
     * Credits remainingMinutes, converted to seconds, to both the saved session record and the
     * package's usage total.
     */
    public static final void recordUsage(double remainingMinutes, CheckInWorker worker, String packageName, String appName, String reasonText) {
        Context applicationContext = worker.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
        TimerManager timerManager = TimerManager.Companion.getInstance(applicationContext);
        Object reasonColors = AppStorage.reasonColors;
        applicationContext = worker.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
        AppStorage prefs = new AppStorage(applicationContext);
        Map sessionDetails = timerManager.getSessionDetails(packageName);
        Long sessionStart = null;
        Object startValue;
        // The session start comes from the timer's session details when sessionStartTime holds a
        // Long; with no details, or a value of another type, the record is dated now.
        if (sessionDetails != null) {
            startValue = sessionDetails.get("sessionStartTime");
        } else {
            startValue = null;
        }

        if (startValue instanceof Long) {
            sessionStart = (Long) startValue;
        }

        long startMillis = sessionStart != null ? sessionStart : System.currentTimeMillis();
        Date date = new Date(startMillis);
        // The cast truncates: 2.5 minutes gives 150 s, while 0.0833 minutes gives 4.998 and so 4
        // s. The original and credited values are always equal here.
        int originalSeconds = (int) (60 * remainingMinutes);
        int credited = (int) (60 * remainingMinutes);
        prefs.saveUsageSession(new UsageSession(packageName, appName, reasonText, date, originalSeconds, credited, true));
        prefs.recordUsage(packageName, appName, reasonText, credited);
        Log.d("SAT_USAGE", "CHECK-IN-CHANGE-REASON: Recorded " + credited + "s for " + packageName);
    }

    /**
     * Adds nothing when an existing reason's text equals reasonText, ignoring case.
     */
    public static final void addReason(CheckInWorker worker, String packageName, String appName, String reasonText, final int countdownMinutes) {
        Object reasonColors = AppStorage.reasonColors;
        Context applicationContext = worker.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
        final AppStorage prefs = new AppStorage(applicationContext);
        // Copying into a new list lets the code add to it without changing the list that storage
        // returned; an empty list skips the duplicate scan.
        final ArrayList current = new ArrayList(prefs.getReasonsForPackage(packageName));
        if (!current.isEmpty()) {
            Iterator iterator = current.iterator();

            while (iterator.hasNext()) {
                AppReason r = (AppReason) iterator.next();
                if (StringsKt.equals(r.getText(), reasonText, true)) {
                    return;
                }
            }
        }

        // The color index is chosen from the list before the new reason is added, and
        // updateReasons then writes the whole list with the new reason last.
        int colorIndex = AppStorage.nextColorFor(current);
        ((java.util.Collection) current).add(
                new AppReason(reasonText, countdownMinutes, colorIndex));
        prefs.updateReasons(packageName, appName, current);
    }

    /**
     * Starts a fresh countdown for the chosen reason. It clears the check-in state, shows the
     * timer notification and schedules the next check-in countdownMinutes out. Then it brings the
     * app back to the foreground.
     */
    public static final void restartTimer(CheckInWorker worker, String packageName, String appName, String reasonText, final int countdownMinutes) {
        Context applicationContext = worker.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
        final TimerManager timerManager = TimerManager.Companion.getInstance(applicationContext);
        MonitorServiceBridge.setInterceptionCooldown(packageName, "check-in-change-reason");
        // Undoes the setShowingCheckIn(true) made in showOverlay, closing the check-in that led
        // here.
        MonitorServiceBridge.setShowingCheckIn(false);
        MonitorServiceBridge.clearCheckInContext();
        timerManager.showNotification(packageName, appName, reasonText, (double) countdownMinutes, true);
        applicationContext = worker.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
        // This overload leaves out the extra delay argument that doWork passes when it
        // reschedules.
        CheckInScheduler.scheduleCheckIn(applicationContext, packageName, appName, reasonText, (double) countdownMinutes);
        MonitorServiceBridge.requestBringToForeground(packageName, "check-in-change-reason");
        Log.i("SAT_SCHEDULE", "CHECK-IN-CHANGE-REASON: New " + countdownMinutes + "min timer started for " + packageName);
    }

    public final void showOverlay(final String packageName, final String appName, final String reasonText, final double remainingMinutes) {
        Log.d("SAT_SCHEDULE", "Showing check-in overlay dialog for " + packageName);
        // The flag is set on the worker thread before posting, so it is already on while the
        // dialog task waits in the main queue. Dialog work is posted to the main looper because
        // doWork runs off the main thread.
        MonitorServiceBridge.setShowingCheckIn(true);
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new CheckInDialogTask(remainingMinutes, this, packageName, appName, reasonText));
    }
}
