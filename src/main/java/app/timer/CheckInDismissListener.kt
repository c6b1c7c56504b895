/*
 * When the check-in dialog is dismissed, runs the finish action unless a button already set
 * handled, then removes the pending home-poll callback, unregisters the home-press receiver and
 * dismisses the overlay's current dialog. The Ref holders are read at dismissal time, so they show
 * whatever their shared owners last stored.
 */
package app.timer

import android.content.BroadcastReceiver
import android.content.DialogInterface
import android.os.Handler
import android.util.Log
import kotlin.jvm.internal.Ref

internal class CheckInDismissListener(
    private val handled: Ref.BooleanRef,
    private val onClose: CheckInFinishDialogAction,
    private val homePollHandler: Ref.ObjectRef<Runnable?>,
    private val homePressReceiver: Ref.ObjectRef<BroadcastReceiver?>,
    private val overlay: OverlayDialogManager,
    private val handler: Handler,
) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        if (!handled.element) {
            Log.d("SAT_OVERLAY", "Check-in dialog dismissed without choice - treating as finish")
            onClose()
        }
        homePollHandler.element?.let { handler.removeCallbacks(it) }
        homePressReceiver.element?.let {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; that case is ignored so the dialog is still dismissed.
            try { overlay.context.unregisterReceiver(it) } catch (_: IllegalArgumentException) {}
        }
        overlay.dismissCurrentDialog()
    }
}
