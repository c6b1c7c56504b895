/*
 * Runs the finish step of a check-in only once. It sets a shared flag, asks the monitor bridge to
 * go home, disables the three buttons and plays a random celebration through OverlayDialogManager,
 * whose completion callback dismisses the dialog and then calls onDone.
 */
package app.timer

import android.app.AlertDialog
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.dordato.app.services.AppMonitorService
import kotlin.jvm.internal.Ref

class CelebrationAction(
    private val finishedRef: Ref.BooleanRef,
    private val firstButton: Button,
    private val secondButton: Button,
    private val thirdButton: Button,
    private val animator: OverlayDialogManager,
    private val overlayView: View?,
    private val celebrationContainer: View,
    private val celebrationContent: View,
    private val celebrateLogo: TextView,
    private val celebrateText: TextView,
    private val onDone: () -> Unit,
    private val alertDialog: AlertDialog?,
) : () -> Unit {
    override fun invoke() {
        // finishedRef is shared with the caller, so a second invoke from any holder of the same
        // ref returns here and the celebration never plays twice.
        if (finishedRef.element) {
            return
        }
        // The flag is set before any side effect, so calls that arrive while the celebration is
        // still playing are ignored.
        finishedRef.element = true
        MonitorServiceBridge.requestGoHome("check-in-finish-celebrate")
        // All three buttons are disabled before the animation starts, so none of them can be
        // pressed while it plays.
        firstButton.isEnabled = false
        secondButton.isEnabled = false
        thirdButton.isEnabled = false
        animator.showRandomCelebration(
            overlayView,
            celebrationContainer,
            celebrationContent,
            celebrateLogo,
            celebrateText,
        ) {
            // alertDialog may be null, and then only onDone runs. Otherwise the dialog is
            // dismissed first.
            alertDialog?.dismiss()
            onDone()
        }
    }
}
