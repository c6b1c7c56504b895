package app.timer

import android.os.Handler
import android.util.Log

import com.dordato.app.services.AppMonitorService
import kotlin.jvm.internal.Ref

/**
 * One-second timer tick: records usage across midnight, refreshes the
 * notification, updates the foreground heartbeat and auto-saves the state.
 */
internal class TimerTickRunnable(
    private val timerStore: TimerManager,
    private val packageName: String,
    private val lastDate: Ref.ObjectRef<String>,
    private val startTime: String,
    private val sessionId: String,
    private val tickCounter: Ref.IntRef,
    private val handler: Handler,
) : Runnable {
    /**
     * Reposts itself every 1000 ms on the handler. It stops on its own once the timer is removed
     * or paused.
     */
    override fun run() {
        // Check if timer still exists and is active
        val state = timerStore.activeTimers[packageName]
        if (state == null || state.isPaused) {
            Log.d("SAT_TIMER", "Runnable stopped for $packageName (paused=${state?.isPaused} or removed)")
            return
        }

        // Detect midnight crossing
        val currentDate = timerStore.getTodayDate()
        // lastDate is shared through an ObjectRef, so the date it holds carries over between
        // reposts of this runnable.
        if (lastDate.element != currentDate) {
            Log.d("SAT_TIMER", "MIDNIGHT CROSSING detected!")
            Log.d("SAT_TIMER", "  Package: $packageName")
            Log.d("SAT_TIMER", "  From: ${lastDate.element} -> To: $currentDate")
            Log.d("SAT_TIMER", "  Accumulated seconds: ${state.accumulatedSeconds}")

            // With zero seconds accumulated, nothing is recorded and lastActiveDate is left as is,
            // but lastDate still moves to the new day.
            if (state.accumulatedSeconds > 0) {
                Log.d("SAT_TIMER", "Recording ${state.accumulatedSeconds}s to ${lastDate.element} before midnight")
                timerStore.recordUsageSessionForDate(
                    packageName, startTime, sessionId, lastDate.element, state.accumulatedSeconds,
                )
                // Resetting after recording keeps the same seconds from counting again on the new
                // day. For example, 300 s at midnight go to the old date and the new day starts at
                // 0.
                state.accumulatedSeconds = 0
                state.lastActiveDate = currentDate
                Log.d("SAT_TIMER", "Reset accumulated seconds to 0 for new day $currentDate")
                // Saved at once instead of waiting for the next auto-save.
                timerStore.clearSavedStateAndSave(packageName)
            }

            lastDate.element = currentDate
        }

        // Update notification
        timerStore.updateNotification2(packageName)

        // HEARTBEAT: Update foreground timestamp — timer ticking means app is in foreground
        AppMonitorService.instance?.let { svc ->
            svc.lastFgSeenTimestamps[packageName] = System.currentTimeMillis()
            Log.d("SAT_MONITOR", "Foreground heartbeat (timer-tick) for $packageName")
        }

        // Check for screen-off timer run
        val cs = CheckInSession.instance
        // This only logs; the timer keeps ticking.
        if (cs != null && !cs.enabled) {
            Log.e("SAT_TIMER", "TIMER_RUNNING_SCREEN_OFF — pkg=$packageName timer is ticking but screen is OFF! isPaused=${state.isPaused}")
        }

        // Auto-save every 10 seconds
        tickCounter.element++
        if (tickCounter.element % 10 == 0) {
            // The IntRef counter persists across ticks, so saves happen at ticks 10, 20, 30, about
            // every 10 seconds.
            Log.d("SAT_TIMER", "Auto-saving timer state (tick ${tickCounter.element})")
            timerStore.clearSavedStateAndSave(packageName)
        }

        // Continue running only while the timer still exists and is not paused
        val current = timerStore.activeTimers[packageName]
        // Checked again so that a timer removed or paused during this tick is not rescheduled.
        if (current == null || current.isPaused) {
            Log.d("SAT_TIMER", "Runnable stopped for $packageName before reschedule (paused or removed)")
            return
        }
        // The delay counts from the end of this tick, so the period runs slightly over one second.
        handler.postDelayed(this, 1000)
    }
}
