/*
 * Runs cleanup for a package when a check-in or overlay dialog closes, with kind choosing the
 * branch: kind 0 finishes a check-in via Home, kind 1 completes the none-of-the-above celebration,
 * and any other kind handles a plain dismissal. Every branch works through AppMonitorService and
 * MonitorServiceBridge.
 */
package app.timer

import android.util.Log

import app.checkin.CheckInScheduler
import com.dordato.app.services.AppMonitorService
import com.dordato.app.workers.CheckInWorker

/**
 * Actions run when a check-in or overlay dialog closes; [kind] selects which.
 */
internal class CheckInFinishAction(
    private val packageName: String,
    private val service: AppMonitorService,
    private val kind: Int,
) : () -> Unit {

    /**
     * The arguments come in a different order from the primary constructor, and this constructor
     * always gives kind 0.
     */
    constructor(service: AppMonitorService, packageName: String) :
        this(packageName, service, KIND_CHECK_IN_FINISH)

    override fun invoke() {
        when (kind) {
            KIND_CHECK_IN_FINISH -> {
                // Hide timer notification for this package
                service.timerManager.hideNotification(packageName)
                // The scheduled check-in, the bridge flags and the pending check entry are all
                // cleared, so that nothing for this package remains queued.
                CheckInScheduler.cancelCheckIn(service, packageName)
                MonitorServiceBridge.clearInterceptionState(packageName, "check-in-home")
                MonitorServiceBridge.setShowingCheckIn(false)
                CheckInWorker.pendingChecks.remove(packageName)
                MonitorServiceBridge.clearCheckInContext()
                AppMonitorService.checkInFinishing = false
                Log.d("SAT_SERVICE", "Check-in finished via Home for $packageName")
            }
            KIND_NONE_OF_ABOVE_CELEBRATE -> {
                // User selected "none-of-above" - reset interception state
                MonitorServiceBridge.clearInterceptionState(packageName, "none-of-above-celebrate")
                service.resetLastInterceptedPackage()
                Log.d("SAT_OVERLAY", "NONE-OF-ABOVE celebration complete for $packageName")
            }
            else -> {
                // Generic overlay dialog dismissed
                Log.d("SAT_OVERLAY", "Dialog dismissed for $packageName")
                // This branch only resets the last intercepted package and leaves the bridge's
                // interception state unchanged.
                service.resetLastInterceptedPackage()
            }
        }
    }

    companion object {
        private const val KIND_CHECK_IN_FINISH = 0
        private const val KIND_NONE_OF_ABOVE_CELEBRATE = 1
    }
}
