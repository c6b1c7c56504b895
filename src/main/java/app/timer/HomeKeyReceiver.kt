/*
 * Listens for ACTION_CLOSE_SYSTEM_DIALOGS and calls onHomePressed when the reason extra is homekey
 * or recentapps and at least 1500 ms have passed since openedAtMillis. A shared dismissed flag
 * silences it once the overlay is gone.
 */
package app.timer

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import kotlin.jvm.internal.Ref

class HomeKeyReceiver(
    private val dismissedRef: Ref.BooleanRef,
    private val openedAtMillis: Long,
    private val onHomePressed: () -> Unit,
) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // dismissedRef is shared with the owner, and once it is true every broadcast is dropped.
        if (dismissedRef.element) {
            return
        }
        if (intent.action != Intent.ACTION_CLOSE_SYSTEM_DIALOGS) {
            return
        }

        // A missing reason extra gives null, which matches neither value, so the broadcast is
        // ignored.
        val reason = intent.getStringExtra("reason")
        if (reason == "homekey" || reason == "recentapps") {
            // Wall-clock difference. Opened at 10000 and received at 11200 gives 1200 ms and is
            // ignored, while 11600 gives 1600 ms and finishes.
            val ageMillis = System.currentTimeMillis() - openedAtMillis
            // Broadcasts arriving right after opening come from the overlay's own navigation.
            if (ageMillis < 1500L) {
                Log.d(
                    "SAT_OVERLAY",
                    "Ignoring early ACTION_CLOSE_SYSTEM_DIALOGS (age=${ageMillis}ms) — own navigation",
                )
                return
            }
            Log.d(
                "SAT_OVERLAY",
                "Home detected via ACTION_CLOSE_SYSTEM_DIALOGS (age=${ageMillis}ms) - auto finish",
            )
            // This receiver does not set dismissedRef itself, so repeated broadcasts keep calling
            // onHomePressed until something else sets it.
            onHomePressed()
        }
    }
}
