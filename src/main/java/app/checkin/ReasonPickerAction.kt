/*
 * Two actions that open each other, so the user can move between the stored-reason picker and the
 * new-reason prompt. The prompt's cancel builds a ReasonPickerAction with the same reasons and
 * selection callback. The picker's new-reason route goes through CheckInRetryAction, whose prompt
 * is given no cancel action, so the back-and-forth ends there.
 */
package app.checkin

import app.timer.OverlayDialogManager
import com.dordato.app.workers.CheckInWorker

class ReasonPickerAction(
    private val overlay: OverlayDialogManager,
    private val appName: String,
    private val reasons: List<String>,
    private val onReasonSelected: (String) -> Unit,
    private val worker: CheckInWorker,
    private val packageName: String,
    private val reasonText: String,
    private val minutes: Double,
) : () -> Unit {
    override fun invoke() {
        overlay.showReasonChangeDialog(
            appName,
            reasons,
            ReasonCallbackAdapter(onReasonSelected),
            CheckInRetryAction(overlay, appName, worker, packageName, reasonText, minutes),
        )
    }
}

// Asks for a new reason; cancelling goes back to the reason picker.
class NewReasonPromptAction(
    private val overlay: OverlayDialogManager,
    private val appName: String,
    private val worker: CheckInWorker,
    private val packageName: String,
    private val reasonText: String,
    private val minutes: Double,
    private val reasons: List<String>,
    private val onReasonSelected: (String) -> Unit,
) : () -> Unit {
    override fun invoke() {
        overlay.showNewReasonDialog(
            appName,
            ReasonChosenHandler(overlay, appName, worker, packageName, reasonText, minutes),
            ReasonPickerAction(overlay, appName, reasons, onReasonSelected, worker, packageName, reasonText, minutes),
        )
    }
}
