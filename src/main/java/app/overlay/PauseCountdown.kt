package app.overlay

import android.app.AlertDialog
import android.os.Handler
import android.widget.TextView
import kotlin.jvm.internal.Ref

/**
 * Counts [secondsLeft] down once per second, updating [label]. When it
 * reaches zero the dialog is dismissed and [onFinished] is called.
 */
internal class PauseCountdown(
    private val secondsLeft: Ref.IntRef,
    private val dialog: AlertDialog,
    private val onFinished: () -> Unit,
    private val label: TextView,
    private val handler: Handler,
) : Runnable {
    override fun run() {
        // The count drops before it is shown, so a start value of 5 displays 4 first and finishes
        // on the fifth run.
        val remaining = --secondsLeft.element
        if (remaining <= 0) {
            // Returning without a repost ends the countdown.
            dialog.dismiss()
            onFinished()
        } else {
            label.text = "Please pause for $remaining seconds"
            handler.postDelayed(this, 1000)
        }
    }
}
