package app.timer

import android.util.Log

import com.dordato.app.services.AppMonitorService

/**
 * Called with the number of extension minutes the user picked for a package.
 */
internal class ExtensionSelectedAction(
    private val service: AppMonitorService,
    private val packageName: String,
    private val kind: String,
    private val sessionId: String,
) : (Int) -> Unit {
    /**
     * The notification is updated with the chosen minutes before the foreground request is made.
     */
    override fun invoke(minutes: Int) {
        Log.i("SAT_OVERLAY", "EXTENSION-SELECTED: $minutes min for $packageName")
        TimerManager.getInstance(service).showNotification(packageName, kind, sessionId, minutes.toDouble(), true)
        MonitorServiceBridge.requestBringToForeground(packageName, "extension-selected")
    }
}
