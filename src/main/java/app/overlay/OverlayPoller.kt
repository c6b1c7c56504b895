/*
 * Polls the foreground app every 500 ms through the given Handler, reading usage events from the
 * last two seconds and taking the package of the latest activity resume. A match against a fixed
 * list of launcher packages counts as the home screen. The count lives in a shared IntRef, so it
 * persists between posts and resets to zero on any poll that is not home. Reaching two calls the
 * callback and ends rescheduling. Setting the cancel flag stops the loop at its next run.
 */
package app.overlay

import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Context
import android.os.Handler
import android.util.Log
import app.timer.OverlayDialogManager
import kotlin.jvm.internal.Ref

/**
 * Polls the foreground app every 500 ms while the check-in is showing.
 * Calls [onConfirmedHome] once a home launcher is detected on two
 * consecutive polls. Stops when [cancelledRef] is set.
 */
internal class OverlayPoller(
    private val owner: OverlayDialogManager,
    private val handler: Handler,
    private val cancelledRef: Ref.BooleanRef,
    private val consecutiveHomeRef: Ref.IntRef,
    private val onConfirmedHome: () -> Unit,
) : Runnable {
    override fun run() {
        if (cancelledRef.element) return
        val usageStatsManager =
            owner.context.getSystemService(Context.USAGE_STATS_SERVICE) as? UsageStatsManager
        var detectedPackage: String? = null
        if (usageStatsManager != null) {
            val now = System.currentTimeMillis()
            // If no resume falls inside the two-second window, detectedPackage stays null and the
            // poll counts as not home.
            val events = usageStatsManager.queryEvents(now - 2000, now)
            var lastForeground: UsageEvents.Event? = null
            while (events.hasNextEvent()) {
                val event = UsageEvents.Event()
                events.getNextEvent(event)
                if (event.eventType == UsageEvents.Event.ACTIVITY_RESUMED)
                    lastForeground = event
            }
            detectedPackage = lastForeground?.packageName
        }

        val isHome = detectedPackage != null && detectedPackage in listOf(
            "com.android.launcher",
            "com.android.launcher3",
            "com.google.android.apps.nexuslauncher",
            "com.samsung.android.app.launcher",
            "com.sec.android.app.launcher",
        )
        if (isHome) {
            consecutiveHomeRef.element++
            Log.d("SAT_OVERLAY", "Home detected while check-in showing (count=${consecutiveHomeRef.element})")
            // For example, home then home fires on the second poll, while home, other, home
            // restarts the count from zero.
            if (consecutiveHomeRef.element >= 2) {
                Log.d("SAT_OVERLAY", "Home confirmed twice - auto finish")
                onConfirmedHome()
                return
            }
        } else {
            consecutiveHomeRef.element = 0
        }

        handler.postDelayed(this, 500)
    }
}
