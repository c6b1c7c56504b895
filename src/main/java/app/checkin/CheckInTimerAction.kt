/*
 * Callbacks run with the minutes picked in the extension dialog. Both record the elapsed minutes
 * under the old reasonText, then restart the timer with the chosen reason and minutes. Only the
 * new-reason variant stores the reason first, through addReason.
 */
package app.checkin

import com.dordato.app.workers.CheckInWorker

class CheckInTimerAction(
    private val worker: CheckInWorker,
    private val packageName: String,
    private val appName: String,
    private val newReason: String,
    private val reasonText: String,
    private val minutes: Double,
) : (Int) -> Unit {
    override fun invoke(chosenMinutes: Int) {
        CheckInWorker.addReason(worker, packageName, appName, newReason, chosenMinutes)
        // Usage is logged under reasonText, the reason the past minutes ran under, not under
        // newReason.
        CheckInWorker.recordUsage(minutes, worker, packageName, appName, reasonText)
        CheckInWorker.restartTimer(worker, packageName, appName, newReason, chosenMinutes)
    }
}

// Same as CheckInTimerAction, but for a reason that is already stored.
class ChosenReasonTimerAction(
    private val worker: CheckInWorker,
    private val packageName: String,
    private val appName: String,
    private val reasonText: String,
    private val minutes: Double,
    private val chosenReason: String,
) : (Int) -> Unit {
    override fun invoke(chosenMinutes: Int) {
        CheckInWorker.recordUsage(minutes, worker, packageName, appName, reasonText)
        CheckInWorker.restartTimer(worker, packageName, appName, chosenReason, chosenMinutes)
    }
}
