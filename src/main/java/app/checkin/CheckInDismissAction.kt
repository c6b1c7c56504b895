/*
 * Two ways a check-in ends. Cancel hands the whole job to CheckInWorker.finishCheckIn. Dismiss
 * does the teardown itself: it hides the package's timer notification, cancels its scheduled
 * check-in, clears the monitor's interception and check-in state, and marks the package as
 * recently finished with its reason.
 */
package app.checkin

import android.util.Log
import app.timer.MonitorServiceBridge
import app.timer.TimerManager
import com.dordato.app.workers.CheckInWorker

class CheckInCancelAction(
    private val worker: CheckInWorker,
    private val packageName: String,
    private val appName: String,
    private val reasonText: String,
) : () -> Unit {
    override fun invoke() {
        CheckInWorker.finishCheckIn(worker, packageName, appName, reasonText)
    }
}

class CheckInDismissAction(
    private val timerManager: TimerManager,
    private val packageName: String,
    private val worker: CheckInWorker,
    private val reason: String,
) : () -> Unit {
    override fun invoke() {
        timerManager.hideNotification(packageName)
        val applicationContext = worker.applicationContext
        CheckInScheduler.cancelCheckIn(applicationContext, packageName)
        MonitorServiceBridge.clearInterceptionState(packageName, "check-in-extension-done")
        MonitorServiceBridge.setShowingCheckIn(false)
        MonitorServiceBridge.clearCheckInContext()
        // Removing the entry resets the continue count, so the next continue for this package
        // starts again at the first step.
        CheckInWorker.pendingChecks.remove(packageName)
        MonitorServiceBridge.recordRecentlyFinished(packageName, reason)
        Log.i(
            "SAT_SCHEDULE",
            "CHECK-IN-DONE: Timer dismissed for $packageName",
        )
    }
}
