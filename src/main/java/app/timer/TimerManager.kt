/*
 * Runs per-app usage timers on the main thread. Each package in activeTimers gets a countdown
 * Runnable that re-posts itself every second to redraw a notification. Once the end time passes,
 * that loop records the session and drops the timer. Pausing freezes the remaining seconds, folds
 * elapsed time into accumulatedSeconds, saves the state through TimerStorage and posts a 70-minute
 * auto-expire; resuming rebuilds the end time from the frozen seconds and restarts the loop. Every
 * path that ends a timer removes the map entry, deletes the saved file and cancels the
 * notification whose ID is the package hash plus 2000. Constructing a TimerManager brings saved
 * timers back as paused ones, and usage goes to AppStorage, split by date when a day boundary
 * passes.
 */
package app.timer

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.core.app.NotificationCompat
import app.checkin.CheckInScheduler
import com.dordato.app.R
import com.dordato.app.models.UsageSession
import com.dordato.app.receivers.NotificationCancelCelebrationReceiver
import com.dordato.app.receivers.NotificationDeleteReceiver
import com.dordato.app.receivers.NotificationTapReceiver
import java.util.Calendar
import java.util.Date
import storage.AppStorage
import storage.TimerStorage

/**
 * TimerManager handles all timer operations including:
 * - Starting and stopping timers
 * - Tracking active timers and their states
 * - Managing notifications
 * - Recording usage statistics
 * - Handling pause/resume states
 * - Schedules check-in notifications via WorkManager
 * - Persists timer state to disk for resilience against process death
 */
class TimerManager(private val context: Context) {
    @JvmField
    val activeTimers = mutableMapOf<String, TimerInfo>()
    /**
     * Destination for finished sessions and aggregate usage; hideNotification also reads and
     * writes its prefs directly.
     */
    private val usageRepository = AppStorage(context)
    /**
     * Per-package saved state, written on start, pause and resume and deleted whenever a timer
     * ends, so init only restores timers that were still alive.
     */
    private val timerStore = TimerStorage(context)
    private val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    
    /**
     * The channel is created before restoration so the paused notifications posted below have a
     * channel to attach to. Low importance with no sound keeps the per-second updates quiet.
     */
    init {
        // Create notification channel
        val channel = NotificationChannel(
            "timer_channel_v2",
            "Active Timers",
            NotificationManager.IMPORTANCE_LOW
        ).apply {
            description = "Shows when a usage timer is running"
            setShowBadge(false)
            setSound(null, null)
        }
        notificationManager.createNotificationChannel(channel)
        Log.d("SAT_TIMER", "Timer notification channel created")
        
        // Restore saved timers from storage as paused timers (no running countdown).
        // Restoration stops at the first timer that fails.
        try {
            Log.d("SAT_PERSIST", "Restoring timers from external storage...")
            
            val savedTimers = timerStore.loadTimers()
            
            Log.d("SAT_PERSIST", "Found ${savedTimers.size} saved timers")
            
            for (timerData in savedTimers) {
                Log.d("SAT_PERSIST", "Restoring timer for ${timerData.packageName}")
                Log.d("SAT_PERSIST", "  pausedRemaining: ${timerData.pausedRemainingSeconds}s")
                
                // Each restored timer gets its own main-thread Handler, which resumeTimer later
                // uses to post its countdown.
                val handler = Handler(Looper.getMainLooper())
                // The end time and session start are rebuilt from now, because storage keeps only
                // remaining and accumulated seconds; 90 saved seconds gives an end time 90,000 ms
                // ahead. No auto-expire runnable is posted for restored timers.
                val currentTime = System.currentTimeMillis()
                
                // Create a TimerInfo to store the paused state
                val restoredTimerInfo = TimerInfo(
                    timerData.appName,
                    timerData.packageName,
                    timerData.reasonText,
                    timerData.durationMinutes,
                    timerData.isExtension,
                    currentTime + (timerData.pausedRemainingSeconds * 1000L),
                    true,  // Mark as paused!
                    handler,
                    currentTime,
                    timerData.accumulatedSeconds,
                    timerData.pausedRemainingSeconds.toLong(),
                    timerData.lastActiveDate,
                    0
                )
                
                // Add to activeTimers map (stored but NOT as a running timer)
                activeTimers[timerData.packageName] = restoredTimerInfo
                
                // Show the paused notification
                updateNotification2Paused(timerData.packageName)
                
                Log.d("SAT_PERSIST", "Restored timer for ${timerData.packageName} as paused")
            }
            
            Log.d("SAT_PERSIST", "Timer restoration complete")
            
        } catch (e: Exception) {
            Log.e("SAT_PERSIST", "Error restoring timers from storage", e)
        }
    }
    
    /**
     * Update the notification every second while timer is running
     * Format: "AppName - 5m 30s" when >1 min, "AppName - 45s" when <1 min
     */
    internal fun updateNotification2(packageName: String) {
        // Called by each countdown tick; a missing entry means the timer was cancelled, hidden or
        // expired, and the tick does nothing.
        val timerInfo = activeTimers[packageName]
        if (timerInfo == null) {
            Log.d("SAT_TIMER", "updateNotification() - timer cleared for $packageName")
            return
        }
        
        val currentTime = System.currentTimeMillis()
        // Zero or negative remaining time selects the expiry branch below; otherwise the
        // notification is redrawn with the time left.
        val remainingMs = timerInfo.timerEndTime - currentTime
        val appName = timerInfo.appName
        
        if (remainingMs <= 0) {
            // Timer expired - record the session and remove the timer
            Log.d("SAT_TIMER", "Timer EXPIRED for $packageName")
            
            // ── DIAG: log state at timer expiry ──
            val elapsedSec = ((System.currentTimeMillis() - timerInfo.sessionStartTime) / 1000).toInt()
            // Session length is pre-pause time plus time since the last start or resume; 120
            // accumulated seconds and 45 s since resume gives 165, logged as 2m 45s.
            val totalAtExpiry = timerInfo.accumulatedSeconds + elapsedSec
            val fgPkg = getForegroundApp()
            val isForegroundAtExpiry = (fgPkg == packageName)
            // With no CheckInSession instance the screen counts as on, and lastFgSeenAgo is -1
            // when the bridge has no foreground timestamp for this package.
            val screenOnAtExpiry = CheckInSession.instance?.enabled ?: true
            val lastFgSeenAgo = MonitorServiceBridge.getLastForegroundSeen(packageName)
                ?.let { System.currentTimeMillis() - it } ?: -1L
            android.util.Log.w("SAT_TIMER", "TIMER_EXPIRED_CONTEXT pkg=$packageName " +
                "isforeground=$isForegroundAtExpiry screenOn=$screenOnAtExpiry " +
                "lastFgSeenMs=${lastFgSeenAgo}ms fgApp=${fgPkg}")
            if (!isForegroundAtExpiry) {
                android.util.Log.e("SAT_TIMER", "TIMER_EXPIRED_NOT_FOREGROUND — timer expired but app NOT foreground! fgApp=$fgPkg")
            }
            if (!screenOnAtExpiry) {
                android.util.Log.e("SAT_TIMER", "TIMER_EXPIRED_SCREEN_OFF — timer expired but screen was OFF!")
            }
            Log.d("SAT_TIMER", "═══════════════════════════════════════════════")
            Log.d("SAT_TIMER", "TIMER EXPIRED - Session Complete")
            Log.d("SAT_TIMER", "  Package: $packageName")
            Log.d("SAT_TIMER", "  App: $appName")
            Log.d("SAT_TIMER", "  Reason: ${timerInfo.reasonText}")
            Log.d("SAT_TIMER", "  Session Start: ${java.util.Date(timerInfo.sessionStartTime)}")
            Log.d("SAT_TIMER", "  Current Elapsed: ${elapsedSec}s")
            Log.d("SAT_TIMER", "  Accumulated: ${timerInfo.accumulatedSeconds}s")
            Log.d("SAT_TIMER", "  TOTAL: ${totalAtExpiry}s (${totalAtExpiry / 60}m ${totalAtExpiry % 60}s)")
            Log.d("SAT_TIMER", "═══════════════════════════════════════════════")
            
            // Set an interception cooldown and suppress the next intercept for this package
            MonitorServiceBridge.setInterceptionCooldownOnly(packageName, "timer-expired")
            MonitorServiceBridge.setSuppressNextIntercept(packageName, "timer-expired")
            
            // Save usage session
            try {
                // The total goes into both accumulatedSeconds and timerDurationSeconds; a storage
                // exception is logged and the timer is still removed below.
                val session = com.dordato.app.models.UsageSession(
                    packageName = packageName,
                    appName = timerInfo.appName,
                    reason = timerInfo.reasonText,
                    startTime = Date(timerInfo.sessionStartTime),
                    accumulatedSeconds = totalAtExpiry,
                    timerDurationSeconds = totalAtExpiry,
                    isFinished = true
                )
                usageRepository.saveUsageSession(session)
                usageRepository.recordUsage(packageName, appName, timerInfo.reasonText, totalAtExpiry)
                Log.d("SAT_TIMER", "✓ Usage session + stats recorded")
            } catch (e: Exception) {
                Log.e("SAT_TIMER", "✗ Error recording usage session", e)
            }
            
            // Removing the entry ends the countdown loop: the tick that got here still re-posts
            // itself, but the next run finds no entry and returns. The saved file and notification
            // are removed too, so a restart does not bring the timer back.
            activeTimers.remove(packageName)
            clearSavedState(packageName)
            notificationManager.cancel(packageName.hashCode() + 2000)
            Log.d("SAT_TIMER", "Cancelled notification for expired timer: $packageName")
            return
        } else {
            // ── DIAG: warn if timer is about to expire in next ~2 seconds ──
            if (remainingMs <= 2000) {
                // Ticks arrive once a second, so this diagnostic fires on roughly the last two
                // ticks before expiry; it only logs and changes no state.
                val fgPkg = getForegroundApp()
                val isForeground = (fgPkg == packageName)
                val screenOn = CheckInSession.instance?.enabled ?: true
                val lastFgSeenAgo = MonitorServiceBridge.getLastForegroundSeen(packageName)
                    ?.let { System.currentTimeMillis() - it } ?: -1L
                android.util.Log.w("SAT_TIMER", "TIMER_1S_REMAINING pkg=$packageName " +
                    "isforeground=$isForeground screenOn=$screenOn " +
                    "lastFgSeenMs=${lastFgSeenAgo}ms fgApp=${fgPkg}")
                if (!isForeground) {
                    android.util.Log.e("SAT_TIMER", "TIMER_1S_NOT_FOREGROUND — timer about to expire but app NOT in foreground! fgApp=$fgPkg")
                }
                if (!screenOn) {
                    android.util.Log.e("SAT_TIMER", "TIMER_1S_SCREEN_OFF — timer about to expire but screen is OFF!")
                }
            }
        }
        
        // Update notification with remaining time
        val totalSecondsRemaining = (remainingMs / 1000).toInt()
        // Integer division truncates: 330,500 ms left gives 330 s, shown as 5m 30s, while 59,999
        // ms gives 59 s, shown as 59s.
        val minutes = totalSecondsRemaining / 60
        val seconds = totalSecondsRemaining % 60
        
        val timeText = if (minutes > 0) {
            // Show minutes AND seconds when >1 min
            "${minutes}m ${seconds}s"
        } else {
            // Show only seconds when <1 min (including 0)
            "${seconds}s"
        }
        
        // Recreate notification with updated text
        val deepLinkIntent = Intent(context, NotificationTapReceiver::class.java).apply {
            // The paused notification uses the same extras and request code, so both states hand
            // the tap receiver the same data.
            putExtra("extra_package_name", packageName)
            putExtra("extra_app_name", appName)
        }
        
        // FLAG_UPDATE_CURRENT reuses the PendingIntent for this request code and refreshes its
        // extras each tick; a mutability flag such as FLAG_IMMUTABLE is mandatory on Android 12
        // and later.
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            packageName.hashCode() + 2000,
            deepLinkIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        
        // Create delete intent to detect when notification is swiped away
        val deleteIntent = Intent(context, NotificationDeleteReceiver::class.java).apply {
            // The delete intent fires when the user swipes the notification away, which
            // setOngoing(false) below allows while the timer runs.
            putExtra("packageName", packageName)
        }
        
        val deletePendingIntent = PendingIntent.getBroadcast(
            context,
            packageName.hashCode() + 12000,
            deleteIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        
        // Rebuilt every second under the same ID, which replaces the notification in place;
        // setSilent and setOnlyAlertOnce keep these updates from sounding or peeking.
        val updatedNotification = NotificationCompat.Builder(context, "timer_channel_v2")
            .setSmallIcon(R.drawable.ic_transparent)
            .setContentTitle("$appName - $timeText")
            .setColor(Color.WHITE)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setShowWhen(false)
            .setOngoing(false)
            .setContentIntent(pendingIntent)
            .setDeleteIntent(deletePendingIntent)
            .setAutoCancel(false)
            .setSilent(true)
            .setOnlyAlertOnce(true)
            .build()
        // The ID formula, package hash plus 2000, must match every cancel call in this class, or
        // ended timers would leave their notifications behind.
        notificationManager.notify(packageName.hashCode() + 2000, updatedNotification)
    }
    
    /**
     * Drops every timer without recording usage. Callbacks are removed first, then the entry,
     * saved file, check-in and notification. Keys are copied to a list because the loop removes
     * entries from the map it walks.
     */
    fun cancelAllTimers() {
        Log.d("SAT_TIMER", "cancelAllTimers() — discarding ${activeTimers.size} timer(s) (app outdated)")
        
        val allPackages = activeTimers.keys.toList()
        for (pkg in allPackages) {
            val info = activeTimers[pkg]
            if (info != null) {
                // Cancel runnable
                info.runnable?.let { info.handler.removeCallbacks(it) }
                info.autoExpireRunnable?.let { info.handler.removeCallbacks(it) }
            }
            // Unlike cancelTimer, no usage is recorded here.
            activeTimers.remove(pkg)
            clearSavedState(pkg)
            // Cancel WorkManager check-in
            CheckInScheduler.cancelCheckIn(context, pkg)
            // Cancel notification
            val notificationId = pkg.hashCode() + 2000
            notificationManager.cancel(notificationId)
            Log.d("SAT_TIMER", "  Cancelled timer for $pkg")
        }
        
    }
    
    /**
     * Cancels a timer and records usage session before discarding.
     * This ensures that time spent is properly recorded in statistics.
     */
    fun cancelTimer(packageName: String) {
        // Unlike cancelAllTimers, this path saves the session first and only then tears the timer
        // down.
        val timerInfo = activeTimers[packageName]
        if (timerInfo == null) {
            Log.d("SAT_TIMER", "cancelTimer() - no active timer for $packageName")
            return
        }
        
        Log.d("SAT_TIMER", "═══════════════════════════════════════════════")
        Log.d("SAT_TIMER", "TIMER CANCELLED")
        Log.d("SAT_TIMER", "  Package: $packageName")
        Log.d("SAT_TIMER", "  App: ${timerInfo.appName}")
        Log.d("SAT_TIMER", "  Reason: ${timerInfo.reasonText}")
        Log.d("SAT_TIMER", "═══════════════════════════════════════════════")
        
        // Calculate elapsed time and record usage session
        val currentElapsedSeconds = if (timerInfo.isPaused) {
            // pauseTimer has already folded a paused timer's running time into accumulatedSeconds,
            // so counting elapsed time again would double it.
            0  // Already accumulated when paused
        } else {
            ((System.currentTimeMillis() - timerInfo.sessionStartTime) / 1000).toInt()
        }
        
        // Running for 45 s since resume with 120 accumulated gives 165; paused with 120
        // accumulated gives 120.
        val totalSeconds = if (timerInfo.isPaused) {
            timerInfo.accumulatedSeconds
        } else {
            currentElapsedSeconds + timerInfo.accumulatedSeconds
        }
        
        // Record usage session only if we actually used the app
        if (totalSeconds > 0) {
            // A zero total, such as a timer cancelled within its first second, writes no session.
            try {
                val session = com.dordato.app.models.UsageSession(
                    packageName = packageName,
                    appName = timerInfo.appName,
                    reason = timerInfo.reasonText,
                    startTime = Date(timerInfo.sessionStartTime),
                    accumulatedSeconds = totalSeconds,
                    timerDurationSeconds = totalSeconds,
                    isFinished = true
                )
                usageRepository.saveUsageSession(session)
                usageRepository.recordUsage(packageName, timerInfo.appName, timerInfo.reasonText, totalSeconds)
                Log.d("SAT_TIMER", "Usage session recorded on cancel for $packageName")
            } catch (e: Exception) {
                Log.e("SAT_TIMER", "Error recording usage on cancel", e)
            }
        }
        
        // Cancel runnable
        timerInfo.runnable?.let {
            // Callbacks are removed before the entry goes, so no pending tick or auto-expire is
            // left queued for a timer that no longer exists.
            timerInfo.handler.removeCallbacks(it)
        }
        timerInfo.autoExpireRunnable?.let {
            timerInfo.handler.removeCallbacks(it)
        }
        
        activeTimers.remove(packageName)
        clearSavedState(packageName)
        // Cancel WorkManager check-in
        CheckInScheduler.cancelCheckIn(context, packageName)
        // Remove notification
        notificationManager.cancel(packageName.hashCode() + 2000)
        Log.d("SAT_TIMER", "Timer cancelled and notification removed for $packageName")
    }
    
    /**
     * Clear saved timer state from storage
     */
    private fun clearSavedState(packageName: String) {
        // A storage exception is logged and swallowed, so the caller continues its teardown.
        try {
            timerStore.deleteTimerFile(packageName)
            Log.d("SAT_PERSIST", "Cleared saved timer state for $packageName")
        } catch (e: Exception) {
            Log.e("SAT_PERSIST", "Error clearing timer state for $packageName", e)
        }
    }
    
    /**
     * Get a summary of an active timer's state.
     */
    fun getTimerState(packageName: String): ActiveTimerSummary? {
        // The elapsed value already includes accumulated time; for a paused timer it equals
        // accumulatedSeconds alone, because pauseTimer moved the running time there.
        val timerInfo = activeTimers[packageName] ?: return null
        val elapsedSeconds = (if (timerInfo.isPaused) 0 else ((System.currentTimeMillis() - timerInfo.sessionStartTime) / 1000).toInt()) +
            timerInfo.accumulatedSeconds
        return ActiveTimerSummary(
            packageName,
            timerInfo.reasonText,
            elapsedSeconds,
            timerInfo.isPaused
        )
    }
    
    fun findRunningPackage(): String? {
        // mutableMapOf keeps insertion order, so with several running timers the earliest-added
        // one is returned.
        for ((pkg, timerInfo) in activeTimers.entries) {
            if (!timerInfo.isPaused) {
                return pkg
            }
        }
        return null
    }
    
    /**
     * Get timer state details for check-in
     * Returns a Bundle-friendly map with explicit key-value pairs
     */
    fun getSessionDetails(packageName: String): Map<String, Any?>? {
        // Returns null for unknown packages; a paused timer with 300 accumulated seconds reports
        // elapsedSeconds 0 and totalSeconds 300.
        val timerInfo = activeTimers[packageName] ?: return null
        
        // elapsedSeconds covers only the time since the last start or resume (0 while paused, as
        // pauseTimer already folded it in). totalSeconds adds the pre-pause time.
        val elapsedSeconds = if (timerInfo.isPaused) 0 else ((System.currentTimeMillis() - timerInfo.sessionStartTime) / 1000).toInt()
        
        return mapOf(
            "packageName" to timerInfo.packageName,
            "appName" to timerInfo.appName,
            "reason" to timerInfo.reasonText,
            "sessionStartTime" to timerInfo.sessionStartTime,
            "elapsedSeconds" to elapsedSeconds,
            "accumulatedSeconds" to timerInfo.accumulatedSeconds,
            "totalSeconds" to elapsedSeconds + timerInfo.accumulatedSeconds
        )
    }
    
    /**
     * Check if timer exists for package
     */
    fun hasTimer(packageName: String): Boolean {
        // True for paused and restored timers as well as running ones.
        return activeTimers.containsKey(packageName)
    }
    
    /**
     * Hide the timer notification for a package: records the session,
     * removes the timer and cancels its check-in
     */
    fun hideNotification(packageName: String) {
        Log.d("SAT_TIMER", "hideNotificationForPackage() for $packageName")
        
        // With no timer the teardown below still runs, clearing the saved file, check-in and
        // notification for the package.
        val timerInfo = activeTimers[packageName]
        if (timerInfo != null) {
            // Cancel runnable (if it exists - it won't if paused)
            timerInfo.runnable?.let {
                timerInfo.handler.removeCallbacks(it)
            }
            // Cancel auto-expire alarm if present
            timerInfo.autoExpireRunnable?.let {
                timerInfo.handler.removeCallbacks(it)
            }
            
            val currentTime = System.currentTimeMillis()
            
            // Calculate current elapsed time (safe for paused timers)
            val elapsedSeconds = if (timerInfo.isPaused) {
                0  // Already accumulated when paused
            } else {
                ((currentTime - timerInfo.sessionStartTime) / 1000).toInt()
            }
            // As in cancelTimer, a paused timer contributes only accumulatedSeconds.
            val totalSeconds = elapsedSeconds + timerInfo.accumulatedSeconds
            // durationMinutes is a Double, so fractional values truncate here: 1.5 minutes gives
            // 90 and 0.99 gives 59.
            val timerDurationSeconds = (timerInfo.durationMinutes * 60).toInt()
            val remainingSeconds = if (!timerInfo.isPaused) {
                ((timerInfo.timerEndTime - currentTime) / 1000).toInt()
            } else {
                0
            }
            
            // Record timing stats (non-extension timers only): session duration vs timer duration
            if (!timerInfo.isExtension) {
                // A positive delta means the session outlasted its timer and a negative one means
                // it ended early; a 10-minute timer hidden after 540 s gives -60.
                val deltaSeconds = totalSeconds - timerDurationSeconds
                
                // Save timing stats to SharedPreferences
                val key = "$packageName|${timerInfo.reasonText}"
                // All stats live in one JSON object in prefs under reason_timing_stats. Keys join
                // package and reason with a bar, and each value holds a running delta sum and a
                // count, so an average is sum divided by count.
                val allStatsJson = usageRepository.prefs.getString("reason_timing_stats", "{}") ?: "{}"
                val allStats = org.json.JSONObject(allStatsJson)
                val currentStats = if (allStats.has(key)) {
                    allStats.getJSONObject(key)
                } else {
                    org.json.JSONObject()
                }
                val currentTotal = currentStats.optInt("totalDeltaSeconds", 0)
                val currentCount = currentStats.optInt("count", 0)
                
                val updatedStats = org.json.JSONObject()
                // A stored sum of -60 over count 2 plus a new delta of 30 becomes sum -30, count
                // 3.
                updatedStats.put("totalDeltaSeconds", currentTotal + deltaSeconds)
                updatedStats.put("count", currentCount + 1)
                allStats.put(key, updatedStats)
                
                // apply() updates the in-memory prefs at once and writes to disk in the
                // background.
                usageRepository.prefs.edit().putString("reason_timing_stats", allStats.toString()).apply()
                
                val avgDelta = if (currentCount > 0) (currentTotal + deltaSeconds) / (currentCount + 1) else deltaSeconds
                Log.d("SAT_TIMER", "Timing stats updated for ${timerInfo.reasonText}: delta=${deltaSeconds}s")
            }
            
            // Save usage session and record stats
            if (totalSeconds > 0) {
                try {
                    val session = com.dordato.app.models.UsageSession(
                        packageName = packageName,
                        appName = timerInfo.appName,
                        reason = timerInfo.reasonText,
                        startTime = Date(timerInfo.sessionStartTime),
                        accumulatedSeconds = totalSeconds,
                        timerDurationSeconds = totalSeconds,
                        isFinished = true
                    )
                    usageRepository.saveUsageSession(session)
                    usageRepository.recordUsage(packageName, timerInfo.appName, timerInfo.reasonText, totalSeconds)
                    
                    Log.d("SAT_TIMER", "Usage session saved on hide for $packageName")
                } catch (e: Exception) {
                    Log.e("SAT_TIMER", "Error saving usage session on hide", e)
                }
            }
        }
        
        activeTimers.remove(packageName)
        clearSavedState(packageName)
        // Cancel WorkManager check-in
        CheckInScheduler.cancelCheckIn(context, packageName)
        
        // Cancel the notification
        val notificationId = packageName.hashCode() + 2000
        notificationManager.cancel(notificationId)
        Log.d("SAT_TIMER", "Timer notification hidden for $packageName")
    }
    
    /**
     * Check if a timer is currently paused
     */
    fun isPaused(packageName: String): Boolean {
        // Unknown packages report false, so a caller needs hasTimer to tell a missing timer from a
        // running one.
        return activeTimers[packageName]?.isPaused ?: false
    }
    
    /**
     * Pause all currently active (running) timers except one specific package
     */
    fun pauseAllExcept(packageName: String) {
        Log.d("SAT_TIMER", "Pausing all active timers except $packageName")
        
        // Get all active timers except the one we want to keep running
        val timersToStop = activeTimers.filterKeys { it != packageName }
        
        // filterKeys builds a separate map and pauseTimer skips timers already paused, so only
        // running timers other than the kept package change.
        for (pkg in timersToStop.keys.toList()) {
            pauseTimer(pkg)
        }
    }
    
    /**
     * Pause the timer for a package and schedule auto-expiry after 70 minutes
     */
    fun pauseTimer(packageName: String) {
        // Order matters: remaining and elapsed time are computed from the current end and start
        // times before isPaused flips. The notification and the saved file are written afterwards,
        // so they see the frozen values.
        val timerInfo = activeTimers[packageName]
        if (timerInfo == null) {
            Log.w("SAT_TIMER", "pauseNotificationForPackage($packageName) - no active timer")
            return
        }
        
        if (timerInfo.isPaused) {
            Log.d("SAT_TIMER", "Timer for $packageName already paused")
            return
        }
        
        Log.d("SAT_TIMER", "═══════════════════════════════════════════════")
        Log.d("SAT_TIMER", "PAUSE TIMER: $packageName")
        
        // Calculate remaining time and store it
        val remainingSeconds = maxOf(0L, (timerInfo.timerEndTime - System.currentTimeMillis()) / 1000)
        // Remaining seconds truncate and never drop below zero: an end time 125,900 ms ahead
        // freezes 125 s, and an end time already passed freezes 0.
        timerInfo.pausedRemainingSeconds = remainingSeconds
        Log.d("SAT_TIMER", "  Frozen remaining: ${remainingSeconds}s")
        
        // Add elapsed session time to accumulated
        val currentElapsed = ((System.currentTimeMillis() - timerInfo.sessionStartTime) / 1000).toInt()
        // sessionStartTime is left as is here; resumeTimer resets it, so each running span is
        // added only once.
        timerInfo.accumulatedSeconds += currentElapsed
        Log.d("SAT_TIMER", "  Session elapsed: ${currentElapsed}s")
        Log.d("SAT_TIMER", "  Total accumulated: ${timerInfo.accumulatedSeconds}s")
        
        // Mark as paused
        timerInfo.isPaused = true
        
        // Stop running runnable
        timerInfo.runnable?.let { timerInfo.handler.removeCallbacks(it) }
        Log.d("SAT_TIMER", "  Stopped countdown runnable")
        
        // Update notification to show paused state
        updateNotification2Paused(packageName)
        
        // Save state so service can restore after restart
        clearSavedStateAndSave(packageName)
        
        // Cancel scheduled check-in
        CheckInScheduler.cancelCheckIn(context, packageName)
        
        // Schedule auto-expire alarm at 70 minutes
        val autoExpireRunnable = Runnable {
            // Runs 70 minutes after the pause unless a method that removes autoExpireRunnable gets
            // there first. It records only accumulatedSeconds, since a paused timer has no running
            // time.
            val currentTimer = activeTimers[packageName] ?: return@Runnable
            
            Log.d("SAT_TIMER", "AUTO-EXPIRE: Timer idle for 70 min: $packageName")
            
            // Record accumulated usage before expiring
            if (currentTimer.accumulatedSeconds > 0) {
                try {
                    val session = com.dordato.app.models.UsageSession(
                        packageName = packageName,
                        appName = currentTimer.appName,
                        reason = currentTimer.reasonText,
                        startTime = Date(currentTimer.sessionStartTime),
                        accumulatedSeconds = currentTimer.accumulatedSeconds,
                        timerDurationSeconds = currentTimer.accumulatedSeconds,
                        isFinished = true
                    )
                    usageRepository.saveUsageSession(session)
                    usageRepository.recordUsage(packageName, currentTimer.appName, currentTimer.reasonText, currentTimer.accumulatedSeconds)
                    Log.d("SAT_TIMER", "Recorded ${currentTimer.accumulatedSeconds}s for auto-expired timer")
                } catch (e: Exception) {
                    Log.e("SAT_TIMER", "Error recording usage on auto-expire", e)
                }
            }
            
            // Remove timer and cancel notification
            activeTimers.remove(packageName)
            clearSavedState(packageName)
            CheckInScheduler.cancelCheckIn(context, packageName)
            notificationManager.cancel(packageName.hashCode() + 2000)
            
            // Set cooldown so the user can re-enter without immediate re-interception.
            MonitorServiceBridge.setInterceptionCooldownOnly(packageName, "auto-expire")
        }
        // Kept on the timer so that resumeTimer, cancelTimer, hideNotification, cancelAllTimers
        // and showNotification can remove it from the handler.
        timerInfo.autoExpireRunnable = autoExpireRunnable
        // 70 * 60 * 1000 is 4,200,000 ms, counted from the moment of pausing.
        timerInfo.handler.postDelayed(autoExpireRunnable, 70 * 60 * 1000L)
        Log.d("SAT_TIMER", "  Auto-expire scheduled in 70min for $packageName")
        
        Log.d("SAT_TIMER", "Timer paused successfully")
        Log.d("SAT_TIMER", "═══════════════════════════════════════════════")
    }

    /**
     * Resume a paused timer
     * Handles midnight-crossing: if timer crossed midnight while paused,
     * records accumulated time to the old date and resets for the new date
     */
    fun resumeTimer(packageName: String) {
        val timerInfo = activeTimers[packageName]
        if (timerInfo == null) {
            Log.e("SAT_TIMER", "resumeNotificationForPackage($packageName) - no active timer")
            return
        }
        
        if (!timerInfo.isPaused) {
            Log.d("SAT_TIMER", "Timer for $packageName already running")
            return
        }
        
        Log.d("SAT_TIMER", "═══════════════════════════════════════════════")
        Log.d("SAT_TIMER", "RESUME TIMER: $packageName")
        
        // Check if timer crossed midnight while paused and split accumulated time
        val todayDate = getTodayDate()
        // A timer paused late one day with 600 accumulated seconds and resumed the next day
        // records 600 s as a session at noon of the old date, then starts the new day from 0.
        if (timerInfo.lastActiveDate != todayDate) {
            Log.d("SAT_TIMER", "Timer crossed midnight while paused: ${timerInfo.lastActiveDate} -> $todayDate")
            if (timerInfo.accumulatedSeconds > 0) {
                Log.d("SAT_TIMER", "RESUME-SPLIT: Recording ${timerInfo.accumulatedSeconds}s to ${timerInfo.lastActiveDate}")
                recordUsageSessionForDate(packageName, timerInfo.appName, timerInfo.reasonText, timerInfo.lastActiveDate, timerInfo.accumulatedSeconds)
                timerInfo.accumulatedSeconds = 0
                Log.d("SAT_TIMER", "Reset accumulated seconds to 0 for new day")
            }
            timerInfo.lastActiveDate = todayDate
            Log.d("SAT_TIMER", "Updated lastActiveDate to $todayDate")
        } else {
            Log.d("SAT_TIMER", "RESUME-NO-SPLIT: same day resume")
        }
        
        // Restore remaining time from pause
        val pausedSeconds = timerInfo.pausedRemainingSeconds
        // A frozen 125 s puts the new end 125,000 ms from now. A frozen 0 puts it at now, so the
        // first tick takes the expiry branch of updateNotification2 at once.
        Log.d("SAT_TIMER", "Resuming with ${pausedSeconds}s remaining (from frozen state)")
        
        // Update timerEndTime for resume
        timerInfo.timerEndTime = System.currentTimeMillis() + (pausedSeconds * 1000)
        Log.d("SAT_TIMER", "New timerEndTime: ${java.util.Date(timerInfo.timerEndTime)}")
        
        // Reset sessionStartTime to now; time before the pause is already in accumulatedSeconds
        timerInfo.sessionStartTime = System.currentTimeMillis()
        Log.d("SAT_TIMER", "Reset sessionStartTime to NOW: ${java.util.Date(timerInfo.sessionStartTime)}")
        
        // Cancel auto-expire runnable (timer is being resumed, not expiring)
        timerInfo.autoExpireRunnable?.let { timerInfo.handler.removeCallbacks(it) }
        // Clearing the reference lets a later pause store a fresh runnable, and keeps the removal
        // calls elsewhere from acting on one that already ran or was removed.
        timerInfo.autoExpireRunnable = null
        Log.d("SAT_TIMER", "Auto-expire runnable cancelled (timer resumed)")
        
        // From here getTimerState and getSessionDetails add the time since the new
        // sessionStartTime.
        timerInfo.isPaused = false
        
        // Restart the countdown runnable
        if (timerInfo.runnable == null) {
            // A runnable kept from before the pause is reused as is; a new one is built only when
            // none is attached, as for timers restored in init, which attaches none itself.
            Log.w("SAT_TIMER", "Runnable is null, recreating it")
            var lastLoggedTime = 0L
            // This local date tracks the day change; TimerInfo.lastActiveDate follows it so the
            // saved state and a later resume see the new day.
            var lastActiveDate = getTodayDate()
            
            timerInfo.runnable = object : Runnable {
                override fun run() {
                    // Each tick handles a date change, redraws the notification, then re-posts
                    // itself one second later; a missing entry stops the loop.
                    val currentTimer = activeTimers[packageName] ?: return
                    
                    // Check if we've moved to a new day (crossed midnight)
                    val currentDate = getTodayDate()
                    // The old day's accumulated seconds are recorded before being zeroed, so each
                    // date's stats hold only that date's share.
                    if (lastActiveDate != currentDate) {
                        Log.d("SAT_TIMER", "DATE BOUNDARY CROSSED: $lastActiveDate -> $currentDate")
                        
                        // Record accumulated seconds from OLD date before resetting
                        if (currentTimer.accumulatedSeconds > 0) {
                            recordUsageSessionForDate(packageName, currentTimer.appName, currentTimer.reasonText, lastActiveDate, currentTimer.accumulatedSeconds)
                        }
                        
                        // Reset for new date
                        lastActiveDate = currentDate
                        currentTimer.lastActiveDate = currentDate
                        currentTimer.accumulatedSeconds = 0
                    }
                    
                    // Update the notification
                    updateNotification2(packageName)
                    
                    // Log every 10 seconds to avoid spam
                    if ((System.currentTimeMillis() - lastLoggedTime) >= 10000) {
                        lastLoggedTime = System.currentTimeMillis()
                        val remaining = ((currentTimer.timerEndTime - System.currentTimeMillis()) / 1000).toInt()
                        Log.v("SAT_TIMER", "Timer heartbeat: $packageName - ${remaining}s remaining")
                    }
                    
                    // Continue the loop
                    currentTimer.handler.postDelayed(this, 1000)
                }
            }
        }
        
        // Posted without delay, so the notification shows the restored time on the main looper's
        // next pass rather than a second later.
        timerInfo.handler.post(timerInfo.runnable!!)
        Log.d("SAT_TIMER", "Posted runnable to restart countdown")
        
        // Reschedule WorkManager check-in with remaining time
        if (pausedSeconds > 0) {
            // The check-in uses the frozen remainder in fractional minutes: 90 s gives 1.5. With 0
            // s left no check-in is scheduled.
            val remainingMinutes = pausedSeconds / 60.0
            Log.d("SAT_TIMER", "Rescheduling WorkManager check-in for ${pausedSeconds}s")
            CheckInScheduler.scheduleCheckIn(
                context,
                packageName,
                timerInfo.appName,
                timerInfo.reasonText,
                remainingMinutes
            )
            Log.d("SAT_TIMER", "WorkManager check-in rescheduled")
        }
        
        // Save updated state
        clearSavedStateAndSave(packageName)
        
        Log.d("SAT_TIMER", "Timer resumed successfully")
        Log.d("SAT_TIMER", "═══════════════════════════════════════════════")
    }
    
    /**
     * Save the timer's current state to storage
     */
    internal fun clearSavedStateAndSave(packageName: String) {
        // A missing entry saves nothing. Only the fields passed here are stored, not the end time
        // or session start; init rebuilds those from the current clock and the stored remaining
        // seconds, which are whatever pausedRemainingSeconds holds.
        val timerInfo = activeTimers[packageName] ?: return
        
        try {
            timerStore.saveTimer(
                packageName,
                timerInfo.appName,
                timerInfo.reasonText,
                timerInfo.durationMinutes,
                timerInfo.isExtension,
                timerInfo.lastActiveDate,
                timerInfo.accumulatedSeconds,
                timerInfo.pausedRemainingSeconds.toInt()
            )
            Log.d("SAT_PERSIST", "Saved timer state for $packageName to external storage")
        } catch (e: Exception) {
            Log.e("SAT_PERSIST", "Error saving timer state for $packageName", e)
        }
    }
    
    /**
     * Start a timer for a package with a 1-second countdown notification
     * and schedule the check-in for its expiration
     */
    fun showNotification(
        packageName: String,
        appName: String,
        reasonText: String,
        durationMinutes: Double,
        isExtension: Boolean
    ) {
        Log.d("SAT_TIMER", "═══════════════════════════════════════════════")
        Log.d("SAT_TIMER", "showNotification() CALLED")
        Log.d("SAT_TIMER", "  Package: $packageName")
        Log.d("SAT_TIMER", "  App: $appName")
        Log.d("SAT_TIMER", "  Reason: $reasonText")
        Log.d("SAT_TIMER", "  Duration: ${durationMinutes}min")
        Log.d("SAT_TIMER", "  Current active timers: ${activeTimers.keys}")
        
        // Starting a timer for a package that already has one replaces it outright: accumulated
        // time, pause state and date restart from zero, and the old entry records no session.
        val existingTimer = activeTimers[packageName]
        if (existingTimer != null) {
            Log.d("SAT_TIMER", "Stopping existing timer for $packageName")
            // The old entry is replaced below, so its countdown must stop here or two loops would
            // drive the same notification, and a paused one's auto-expire would end the new timer.
            existingTimer.runnable?.let { existingTimer.handler.removeCallbacks(it) }
            existingTimer.autoExpireRunnable?.let { existingTimer.handler.removeCallbacks(it) }
        }
        
        val sessionStartTime = System.currentTimeMillis()
        // Fractional minutes are allowed: 1.5 gives 90,000 ms and 0.25 gives 15,000 ms, truncated
        // to whole milliseconds.
        val durationMs = (60 * durationMinutes * 1000).toLong()
        val timerEndTime = sessionStartTime + durationMs
        // One main-looper Handler per timer; the countdown captures it, and it is the same object
        // that pause, cancel and hide reach through timerInfo.handler.
        val handler = Handler(Looper.getMainLooper())
        
        Log.d("SAT_TIMER", "Creating timer:")
        Log.d("SAT_TIMER", "  sessionStartTime: $sessionStartTime (${java.util.Date(sessionStartTime)})")
        Log.d("SAT_TIMER", "  timerEndTime: $timerEndTime (${java.util.Date(timerEndTime)})")
        Log.d("SAT_TIMER", "  durationMs: ${durationMs}ms")
        
        // Positional arguments in TimerInfo's order: running rather than paused, no accumulated
        // seconds, no frozen remaining time, and today's date.
        val timerInfo = TimerInfo(
            appName,
            packageName,
            reasonText,
            durationMinutes,
            isExtension,
            timerEndTime,
            false,
            handler,
            sessionStartTime,
            0,
            0L,
            getTodayDate(),
            0
        )
        
        // These locals live in the closure, so each timer's loop keeps its own log throttle and
        // its own current date.
        var lastLoggedTime = 0L
        var lastActiveDate = getTodayDate()
        val countdownRunnable = object : Runnable {
            override fun run() {
                // The lookup goes by package key, so once the entry is removed the loop ends at
                // its next run.
                val currentTimer = activeTimers[packageName] ?: return
                
                // Check if we've moved to a new day (crossed midnight)
                val currentDate = getTodayDate()
                // On a date change the old day's accumulated seconds are saved as a session at
                // noon of that day. accumulatedSeconds is then zeroed and lastActiveDate follows,
                // so a later save or resume sees the new day.
                if (lastActiveDate != currentDate) {
                    Log.d("SAT_TIMER", "DATE BOUNDARY CROSSED: $lastActiveDate -> $currentDate")
                    
                    // Record accumulated seconds from OLD date before resetting
                    if (currentTimer.accumulatedSeconds > 0) {
                        recordUsageSessionForDate(packageName, appName, reasonText, lastActiveDate, currentTimer.accumulatedSeconds)
                    }
                    
                    // Reset for new date
                    lastActiveDate = currentDate
                    currentTimer.lastActiveDate = currentDate
                    currentTimer.accumulatedSeconds = 0
                }
                
                // Update the notification
                updateNotification2(packageName)
                
                // Log every 10 seconds to avoid spam
                if ((System.currentTimeMillis() - lastLoggedTime) >= 10000) {
                    lastLoggedTime = System.currentTimeMillis()
                    val remaining = ((currentTimer.timerEndTime - System.currentTimeMillis()) / 1000).toInt()
                    Log.v("SAT_TIMER", "Timer heartbeat: $packageName - ${remaining}s remaining")
                }
                
                // Continue the loop
                handler.postDelayed(this, 1000)
            }
        }
        // The runnable is attached and the entry stored before posting, because run() returns at
        // once when the package has no entry.
        timerInfo.runnable = countdownRunnable
        activeTimers[packageName] = timerInfo
        handler.post(countdownRunnable)
        
        // Save state so service can restore after restart
        clearSavedStateAndSave(packageName)
        
        Log.d("SAT_TIMER", "Scheduling CheckInWorker for timer expiration in ${durationMinutes}min")
        // Scheduled for the full duration from now; pauseTimer cancels it and resumeTimer
        // schedules it again for the frozen remainder.
        CheckInScheduler.scheduleCheckIn(context, packageName, appName, reasonText, durationMinutes)
        Log.d("SAT_SCHEDULE", "CHECK-IN-SCHEDULED: $packageName in ${durationMinutes}min")
        
        Log.d("SAT_TIMER", "Timer notification started with 1-second countdown updates")
        Log.d("SAT_TIMER", "Active timers after adding: ${activeTimers.keys}")
        Log.d("SAT_TIMER", "═══════════════════════════════════════════════")
    }
    
    /**
     * Show the notification of a paused timer with its frozen remaining time
     */
    private fun updateNotification2Paused(packageName: String) {
        // Uses the frozen pausedRemainingSeconds rather than the end time, so the text stays fixed
        // while paused: 45 gives 45s (Paused) and 125 gives 2m 5s (Paused). A missing entry draws
        // nothing.
        val timerInfo = activeTimers[packageName] ?: return
        
        val totalSecondsRemaining = timerInfo.pausedRemainingSeconds.toInt()
        val minutes = totalSecondsRemaining / 60
        val seconds = totalSecondsRemaining % 60
        
        val timeText = if (minutes > 0) {
            "${minutes}m ${seconds}s"
        } else {
            "${seconds}s"
        }
        
        val appName = timerInfo.appName
        val deepLinkIntent = Intent(context, NotificationTapReceiver::class.java).apply {
            putExtra("extra_package_name", packageName)
            putExtra("extra_app_name", appName)
        }
        
        // Same request code and extras as the running notification, so a tap behaves the same in
        // both states.
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            packageName.hashCode() + 2000,
            deepLinkIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        
        // Create delete intent to detect when notification is swiped away
        val deleteIntent = Intent(context, NotificationDeleteReceiver::class.java).apply {
            putExtra("packageName", packageName)
        }
        
        val deletePendingIntent = PendingIntent.getBroadcast(
            context,
            packageName.hashCode() + 12000,
            deleteIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        
        // The Cancel action appears only on the paused notification. Its PendingIntent uses
        // request code offset 22000, beside 2000 for the tap and 12000 for the delete intent.
        val cancelIntent = Intent(context, NotificationCancelCelebrationReceiver::class.java).apply {
            putExtra("packageName", packageName)
        }
        
        val cancelPendingIntent = PendingIntent.getBroadcast(
            context,
            packageName.hashCode() + 22000,
            cancelIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        
        // Unlike the running notification this one is ongoing. It reuses the same ID, so it
        // replaces the countdown in place.
        val notification = NotificationCompat.Builder(context, "timer_channel_v2")
            .setSmallIcon(R.drawable.ic_transparent)
            .setContentTitle("$appName - $timeText (Paused)")
            .setColor(Color.WHITE)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setShowWhen(false)
            .setOngoing(true)
            .setContentIntent(pendingIntent)
            .setDeleteIntent(deletePendingIntent)
            .addAction(0, "Cancel", cancelPendingIntent)
            .setAutoCancel(false)
            .setSilent(true)
            .setOnlyAlertOnce(true)
            .build()
        notificationManager.notify(packageName.hashCode() + 2000, notification)
        Log.d("SAT_TIMER", "Updated notification for paused timer: $packageName")
    }
    
    /**
     * Get today's date as yyyy-MM-dd string
     */
    internal fun getTodayDate(): String {
        // Calendar.MONTH is zero-based, hence the +1. The default time zone applies, so this
        // string and every midnight split that compares it follow local days.
        val calendar = Calendar.getInstance()
        return String.format("%04d-%02d-%02d", 
            calendar.get(Calendar.YEAR), 
            calendar.get(Calendar.MONTH) + 1, 
            calendar.get(Calendar.DAY_OF_MONTH)
        )
    }
    
    /**
     * Save usage session for a specific date (handles midnight splits)
     */
    internal fun recordUsageSessionForDate(packageName: String, appName: String, reasonText: String, dateString: String, durationSeconds: Int) {
        try {
            Log.d("SAT_TIMER", "recordUsageSessionForDate() START")
            Log.d("SAT_TIMER", "  Package: $packageName")
            Log.d("SAT_TIMER", "  Date: $dateString")
            Log.d("SAT_TIMER", "  Seconds: $durationSeconds")
            
            // Create timestamp for the given date at noon
            val (year, month, day) = dateString.split("-").let { 
                // Expects the yyyy-MM-dd shape that getTodayDate produces; any other shape throws
                // here, and the catch below logs it and saves nothing.
                Triple(it[0].toInt(), it[1].toInt(), it[2].toInt()) 
            }
            // Noon of the given local date puts the session well inside that day, away from both
            // midnights, whatever the time of recording.
            val calendar = java.util.Calendar.getInstance().apply {
                set(year, month - 1, day, 12, 0, 0)
                set(java.util.Calendar.MILLISECOND, 0)
            }
            val uniqueTimestamp = calendar.timeInMillis
            
            Log.d("SAT_TIMER", "  Session timestamp: $uniqueTimestamp (${java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", java.util.Locale.US).format(calendar.time)})")
            
            // Save usage session and update stats
            usageRepository.saveUsageSession(
                UsageSession(
                    packageName = packageName,
                    appName = appName,
                    reason = reasonText,
                    startTime = Date(uniqueTimestamp),
                    accumulatedSeconds = durationSeconds,
                    timerDurationSeconds = durationSeconds,
                    isFinished = true
                )
            )
            // recordUsage takes no date argument, so only the saved session carries the old date.
            usageRepository.recordUsage(packageName, appName, reasonText, durationSeconds)
            Log.d("SAT_TIMER", "recordUsageSessionForDate() saved session + stats")
            
            Log.d("SAT_TIMER", "recordUsageSessionForDate() COMPLETE")
        } catch (e: Exception) {
            Log.e("SAT_TIMER", "Error recording usage session for date", e)
        }
    }
    
    /**
     * Find the foreground app using UsageStatsManager events of the last 1.5 seconds
     * Returns the package name of the current foreground app
     */
    fun getForegroundApp(): String? {
        // Walks every event of the last 1.5 seconds and keeps the package of the last matching
        // event, so the most recent one wins. With no such event in the window it returns null
        // even if an app is on screen. Any exception is logged and gives null.
        return try {
            val usageStatsManager = context.getSystemService(
                Context.USAGE_STATS_SERVICE
            ) as UsageStatsManager
            
            val currentTime = System.currentTimeMillis()
            val lookbackMs = 1500L  // 1.5s lookback
            val events = usageStatsManager.queryEvents(currentTime - lookbackMs, currentTime)
            // One Event object is filled in by getNextEvent at each step, so no Event is allocated
            // per iteration.
            val event = UsageEvents.Event()
            
            var foregroundApp: String? = null
            
            while (events.hasNextEvent()) {
                events.getNextEvent(event)
                if (event.eventType == UsageEvents.Event.ACTIVITY_RESUMED || event.eventType == 1) {
                    foregroundApp = event.packageName
                }
            }
            
            foregroundApp
        } catch (e: Exception) {
            Log.w("SAT_TIMER", "queryCurrentForegroundApp() failed: ${e.message}")
            null
        }
    }
    
    companion object {
        @Volatile
        var instance: TimerManager? = null

        /** The one process-wide TimerManager, built from the application context on first use. */
        @JvmStatic
        fun getInstance(context: Context): TimerManager =
            instance ?: synchronized(this) {
                // The second check inside the lock stops two threads that both saw null from
                // building two managers and running two restorations. The application context is
                // kept so the singleton holds no Activity.
                instance ?: TimerManager(context.applicationContext).also { instance = it }
            }

        /** Creating the instance restores the saved timers (see init). */
        @JvmStatic
        fun restoreTimers(context: Context) {
            getInstance(context)
        }
    }
}
