/*
 * Three check-in overlay actions, each called as a plain function. Return reopens the worker's
 * check-in overlay with the same values. Continue counts presses per package in the shared
 * CheckInWorker.pendingChecks map and picks a different dialog for the first, second and later
 * presses, each given ExtensionPromptAction as what comes next. Change reason loads the package's
 * stored reasons and opens the picker, sending a picked reason to ExistingReasonHandler and a new
 * one to NewReasonPromptAction.
 */
package app.checkin

import android.app.AlertDialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import app.timer.DialogActionClickListener
import app.timer.OverlayDialogClickHandler
import app.timer.OverlayDialogManager
import com.dordato.app.R
import com.dordato.app.workers.CheckInWorker
import storage.AppStorage

class CheckInReturnAction(
    private val worker: CheckInWorker,
    private val packageName: String,
    private val appName: String,
    private val reasonText: String,
    private val minutes: Double,
) : () -> Unit {
    override fun invoke() {
        worker.showOverlay(packageName, appName, reasonText, minutes)
    }
}

class CheckInContinueAction(
    private val worker: CheckInWorker,
    private val packageName: String,
    private val appName: String,
    private val reasonText: String,
    private val minutes: Double,
) : () -> Unit {
    override fun invoke() {
        Log.d("SAT_SCHEDULE", "User chose CONTINUE - scheduling next check-in in 5 min")
        val overlay = OverlayDialogManager(worker.applicationContext)
        // The count is raised before the branch, so the first press sees 1. The entry stays in the
        // map across check-ins of this package until something removes it, such as
        // CheckInDismissAction.
        val continueCount = (CheckInWorker.pendingChecks[packageName] ?: 0) + 1
        CheckInWorker.pendingChecks[packageName] = continueCount
        val extensionPrompt = ExtensionPromptAction(overlay, appName, reasonText, worker, packageName, minutes)
        // The first continue waits 5, the second asks to retype the reason, later ones wait 30.
        when (continueCount) {
            1 -> overlay.showMindfulDelayDialog(5, extensionPrompt)
            2 -> {
                // Correct retyping leads to the same extension prompt that the delay branches are
                // given.
                val onConfirmed: () -> Unit = { extensionPrompt() }
                // Cancelling here returns to the check-in overlay rather than ending the check-in.
                val returnAction = CheckInReturnAction(worker, packageName, appName, reasonText, minutes)
                overlay.dismissCurrentDialog()
                OverlayDialogManager.trackScreen("reason-retype")
                val context = overlay.context
                val view = LayoutInflater.from(context).inflate(R.layout.dialog_reason_retype, null)
                val reasonView = view.findViewById<TextView>(R.id.tv_retype_reason)
                val reasonInput = view.findViewById<EditText>(R.id.et_retype_reason)
                val errorView = view.findViewById<TextView>(R.id.tv_retype_error)
                val confirmButton = view.findViewById<Button>(R.id.btn_retype_confirm)
                val cancelButton = view.findViewById<Button>(R.id.btn_retype_cancel)
                // The user must type the original reason exactly as shown here;
                // OverlayDialogClickHandler checks the input against reasonText.
                reasonView.text = "Type your original reason to continue:\n\n$reasonText"
                // The dialog cannot be cancelled, so the back key and outside taps do not close
                // it; only the two buttons leave.
                val dialog = AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Dialog_Alert)
                    .setView(view)
                    .setCancelable(false)
                    .create()
                confirmButton.setOnClickListener(
                    OverlayDialogClickHandler(reasonInput, reasonText, dialog, onConfirmed, errorView),
                )
                cancelButton.setOnClickListener(DialogActionClickListener(dialog, returnAction, 2))
                // The dialog is built on the application context, not an activity, so it needs the
                // overlay window type to appear over other apps.
                dialog.window?.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
                // Clearing this flag makes the window modal, so touches outside it are not passed
                // to the app behind.
                dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
                dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
                dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                dialog.window?.setBackgroundDrawable(ColorDrawable(Color.BLACK))
                dialog.show()
                // Padding and size are set after show(), once the window exists, so the dialog
                // fills the whole screen.
                dialog.window?.decorView?.setPadding(0, 0, 0, 0)
                dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                // Registering the dialog lets a later dismissCurrentDialog on this manager close
                // it.
                overlay.currentDialog = dialog
            }
            else -> overlay.showMindfulDelayDialog(30, extensionPrompt)
        }
    }
}

class CheckInDialogAction(
    private val worker: CheckInWorker,
    private val packageName: String,
    private val appName: String,
    private val reasonText: String,
    private val minutes: Double,
) : () -> Unit {
    override fun invoke() {
        Log.d("SAT_SCHEDULE", "User chose CHANGE REASON")
        val overlay = OverlayDialogManager(worker.applicationContext)
        // The picker gets only the text of each stored reason for this package.
        val reasons = AppStorage(worker.applicationContext)
            .getReasonsForPackage(packageName)
            .map { it.text }
        // Picking an existing reason leads to the extension minutes dialog without saving the
        // reason again.
        val onReasonSelected =
            ExistingReasonHandler(overlay, appName, worker, packageName, reasonText, minutes)
        overlay.showReasonChangeDialog(
            appName,
            reasons,
            ReasonCallbackAdapter(onReasonSelected),
            NewReasonPromptAction(overlay, appName, worker, packageName, reasonText, minutes, reasons, onReasonSelected),
        )
    }
}
