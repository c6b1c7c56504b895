package app.timer

import com.dordato.app.services.AppMonitorService

/**
 * Lazy initializer that creates the overlay dialog manager (kind 0) or
 * returns the timer manager (any other kind) for the service.
 */
internal class LazyServiceProvider(
    private val service: AppMonitorService,
    private val kind: Int,
) : () -> Any {
    /**
     * Kind 0 builds a new OverlayDialogManager on every call. Other kinds return the TimerManager
     * from getInstance.
     */
    override fun invoke(): Any = when (kind) {
        KIND_OVERLAY_CREATOR -> OverlayDialogManager(service)
        else -> TimerManager.getInstance(service)
    }

    companion object {
        private const val KIND_OVERLAY_CREATOR = 0
    }
}
