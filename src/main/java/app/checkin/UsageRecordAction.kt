/*
 * Runs when minutes are picked in the extension dialog for the current reason. It saves the time
 * just spent as a usage session, then starts a new timer of the picked length under the same
 * reason. Finally it clears the monitor's check-in state.
 */
package app.checkin

import android.util.Log
import app.timer.MonitorServiceBridge
import app.timer.TimerManager
import com.dordato.app.models.UsageSession
import com.dordato.app.workers.CheckInWorker
import storage.AppStorage
import java.util.Date

class UsageRecordAction(
    private val minutes: Double,
    private val worker: CheckInWorker,
    private val packageName: String,
    private val appName: String,
    private val reasonText: String,
) : (Int) -> Unit {
    override fun invoke(newMinutes: Int) {
        val applicationContext = worker.applicationContext
        val timerManager = TimerManager.getInstance(applicationContext)
        val applicationContext3 = worker.applicationContext

        val appStorage = AppStorage(applicationContext3)
        val sessionDetails = timerManager.getSessionDetails(packageName)
        // Fractional minutes are truncated to whole seconds: 12.5 gives 750, and 2.01 gives 120.
        val durationSeconds = (minutes * 60).toInt()

        val longOrDefault = sessionDetails?.get("sessionStartTime")
        // Falls back to the current time when there are no session details, or when the start time
        // is missing or is not a Long.
        val sessionStartTime = (longOrDefault as? Long) ?: System.currentTimeMillis()
        val usageSession = UsageSession(packageName, appName, reasonText, Date(sessionStartTime), durationSeconds, durationSeconds, true)

        appStorage.saveUsageSession(usageSession)
        appStorage.recordUsage(packageName, appName, reasonText, durationSeconds)

        Log.d("SAT_USAGE", "CHECK-IN-CONTINUE: Recorded ${durationSeconds}s for $packageName")
        MonitorServiceBridge.setInterceptionCooldown(packageName, "check-in-continue")

        // The notification and the scheduler get the new length; the reason stays reasonText.
        val newDuration = newMinutes.toDouble()
        timerManager.showNotification(packageName, appName, reasonText, newDuration, true)

        val applicationContext2 = worker.applicationContext
        CheckInScheduler.scheduleCheckIn(applicationContext2, packageName, appName, reasonText, newDuration)
        MonitorServiceBridge.requestBringToForeground(packageName, "check-in-continue")
        MonitorServiceBridge.setShowingCheckIn(false)
        MonitorServiceBridge.clearCheckInContext()

        Log.i("SAT_SCHEDULE", "CHECK-IN-CONTINUE: New ${newMinutes}min timer started for $packageName")
    }
}
