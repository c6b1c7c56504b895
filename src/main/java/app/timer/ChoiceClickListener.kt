/*
 * Click handler for a dialog's choice buttons: it sets the shared handled flag, runs the given
 * action and dismisses the dialog. Because handled is set before dismiss, a dismiss listener
 * reading the same flag skips its own no-choice handling. Kind changes only the log line.
 */
package app.timer

import android.app.AlertDialog
import android.util.Log
import android.view.View
import kotlin.jvm.internal.Ref

internal class ChoiceClickListener(
    private val handled: Ref.BooleanRef,
    private val action: () -> Unit,
    private val dialog: AlertDialog,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            KIND_NO -> { // NO (Continue)
                Log.d("SAT_OVERLAY", "User selected NO (Continue)")
                handled.element = true
                action()
                dialog.dismiss()
            }
            else -> { // CHANGE REASON
                Log.d("SAT_OVERLAY", "User selected CHANGE REASON")
                handled.element = true
                action()
                dialog.dismiss()
            }
        }
    }

    companion object {
        private const val KIND_NO = 0
    }
}
