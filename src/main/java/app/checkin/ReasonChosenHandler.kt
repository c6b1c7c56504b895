/*
 * Both handlers take a reason and open the extension minutes dialog showing it. The new-reason
 * handler wires in CheckInTimerAction, which saves the reason. The existing-reason handler wires
 * in ChosenReasonTimerAction, which does not.
 */
package app.checkin

import app.timer.OverlayDialogManager
import com.dordato.app.workers.CheckInWorker

class ReasonChosenHandler(
    private val overlay: OverlayDialogManager,
    private val appName: String,
    private val worker: CheckInWorker,
    private val packageName: String,
    private val reasonText: String,
    private val minutes: Double,
) : (String) -> Unit {
    /**
     * Cancelling finishes the check-in under the old reasonText, not under the newly typed reason.
     */
    override fun invoke(newReason: String) {
        overlay.showExtensionMinutesDialog(
            appName,
            newReason,
            CheckInTimerAction(worker, packageName, appName, newReason, reasonText, minutes),
            CheckInCancelAction(worker, packageName, appName, reasonText),
        )
    }
}

class ExistingReasonHandler(
    private val overlay: OverlayDialogManager,
    private val appName: String,
    private val worker: CheckInWorker,
    private val packageName: String,
    private val reasonText: String,
    private val minutes: Double,
) : (String) -> Unit {
    override fun invoke(chosenReason: String) {
        overlay.showExtensionMinutesDialog(
            appName,
            chosenReason,
            ChosenReasonTimerAction(worker, packageName, appName, reasonText, minutes, chosenReason),
            CheckInCancelAction(worker, packageName, appName, reasonText),
        )
    }
}
