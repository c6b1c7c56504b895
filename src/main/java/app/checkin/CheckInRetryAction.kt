/*
 * Two check-in steps that open the next overlay dialog. Retry asks for a new reason and sends it
 * to ReasonChosenHandler. The extension prompt asks how many more minutes to allow for the current
 * reason.
 */
package app.checkin

import app.timer.OverlayDialogManager
import com.dordato.app.workers.CheckInWorker

class CheckInRetryAction(
    private val overlay: OverlayDialogManager,
    private val appName: String,
    private val worker: CheckInWorker,
    private val packageName: String,
    private val reasonText: String,
    private val minutes: Double,
) : () -> Unit {
    override fun invoke() {
        // No cancel action is given here, unlike in NewReasonPromptAction, whose cancel returns to
        // the reason picker.
        overlay.showNewReasonDialog(
            appName,
            ReasonChosenHandler(overlay, appName, worker, packageName, reasonText, minutes),
            null,
        )
    }
}

class ExtensionPromptAction(
    private val overlay: OverlayDialogManager,
    private val appName: String,
    private val reasonText: String,
    private val worker: CheckInWorker,
    private val packageName: String,
    private val minutes: Double,
) : () -> Unit {
    override fun invoke() {
        // Picking a number of minutes records the time used so far and starts a new timer;
        // cancelling finishes the check-in.
        val onMinutesChosen = UsageRecordAction(minutes, worker, packageName, appName, reasonText)
        val onCancel = CheckInCancelAction(worker, packageName, appName, reasonText)
        overlay.showExtensionMinutesDialog(appName, reasonText, onMinutesChosen, onCancel)
    }
}
