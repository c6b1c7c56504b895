/*
 * Kinds 0 and 1 run the wrapped callback and then dismiss the AlertDialog held in worker. Any
 * other kind reads action as a package name and worker as a CheckInWorker, and tears down that
 * package's check-in: it clears the bridge flags, the pending entry, the notification and the
 * schedule, then requests the home screen.
 */
package app.timer

import android.app.AlertDialog
import android.util.Log

import app.checkin.CheckInScheduler
import com.dordato.app.services.AppMonitorService
import com.dordato.app.workers.CheckInWorker

/**
 * Kinds 0 and 1 run a wrapped action and close its dialog; any other kind
 * finishes the check-in for the package held in [action].
 */
class CheckInFinishDialogAction(
    private val action: Any,
    private val kind: Int,
    private val worker: Any,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            KIND_SIMPLE_INVOKE, KIND_SIMPLE_INVOKE_ALT -> {
                @Suppress("UNCHECKED_CAST")
                (action as () -> Unit).invoke()
                (worker as AlertDialog).dismiss()
            }
            else -> {
                // User chose FINISH on the check-in dialog.
                Log.d("SAT_SCHEDULE", "User chose FINISH - recording final usage")
                MonitorServiceBridge.setShowingCheckIn(false)
                MonitorServiceBridge.clearCheckInContext()
                val packageName = action as String
                CheckInWorker.pendingChecks.remove(packageName)
                // TimerManager and CheckInScheduler are both reached through the worker's
                // application context, not through a reference held here.
                TimerManager.getInstance((worker as CheckInWorker).applicationContext).hideNotification(packageName)
                CheckInScheduler.cancelCheckIn((worker as CheckInWorker).applicationContext, packageName)
                MonitorServiceBridge.requestGoHome("check-in-finish")
                MonitorServiceBridge.clearInterceptionState(packageName, "check-in-finish")
                Log.i("SAT_SCHEDULE", "CHECK-IN-FINISH: Timer dismissed for $packageName")
            }
        }
    }

    companion object {
        private const val KIND_SIMPLE_INVOKE = 0
        private const val KIND_SIMPLE_INVOKE_ALT = 1
    }
}
