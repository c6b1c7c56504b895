/*
 * Receives the reason text and minutes chosen in a dialog and forwards them to the service's
 * handleReasonSelected. Two public constructors take the same three values; putting service first
 * gives kind 1, and putting the package name first gives kind 0. Kind 1 first appends the choice
 * to the package's stored reasons, colored by AppStorage.nextColorFor.
 */
package app.timer

import android.util.Log

import com.dordato.app.models.AppReason
import com.dordato.app.services.AppMonitorService
import storage.AppStorage

/**
 * Called with the reason text and minutes the user chose; kind 1 also stores
 * the reason as a new one for the package.
 */
internal class ReasonSelectionCallback private constructor(
    private val kind: Int,
    private val service: AppMonitorService,
    private val packageName: String,
    private val sessionId: String,
) : (String, Double) -> Unit {

    /**
     * The kind is chosen only by which argument comes first, not by an explicit flag.
     */
    constructor(service: AppMonitorService, packageName: String, sessionId: String) :
        this(KIND_CREATE, service, packageName, sessionId)

    constructor(packageName: String, service: AppMonitorService, sessionId: String) :
        this(KIND_PROMPT, service, packageName, sessionId)

    override fun invoke(reasonText: String, minutes: Double) {
        onReasonChosen(reasonText, minutes)
    }

    fun onReasonChosen(reasonText: String, minutes: Double) {
        when (kind) {
            KIND_PROMPT -> {
                Log.i("SAT_OVERLAY", "User selected: $reasonText ($minutes min) for $packageName")
                service.handleReasonSelected(packageName, sessionId, reasonText, minutes)
            }
            else -> {
                // Append the new reason with a color chosen from the existing list
                val existingReasons = service.storageService.getReasonsForPackage(packageName).toMutableList()
                // The color is picked before the new reason is added, so it depends only on the
                // existing reasons; no check prevents the same text from being appended twice.
                val color = AppStorage.nextColorFor(existingReasons)
                existingReasons.add(AppReason(reasonText, minutes, color))
                // The extended copy is written back in full before the service handles the
                // selection, so the new reason is stored first.
                service.storageService.updateReasons(packageName, sessionId, existingReasons)
                Log.i("SAT_OVERLAY", "New reason added for $packageName: $reasonText (${minutes}min)")
                service.handleReasonSelected(packageName, sessionId, reasonText, minutes)
            }
        }
    }

    companion object {
        private const val KIND_PROMPT = 0
        private const val KIND_CREATE = 1
    }
}
