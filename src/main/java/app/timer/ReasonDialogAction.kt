/*
 * Bundles three unrelated two-argument actions behind one class, chosen by kind. Kind 0 forwards a
 * reason text and duration to a captured callback. Kind 1 opens an edit dialog for one reason of
 * ManageReasonsActivity. Any other kind folds one coroutine context element into a running count
 * while checking that emissions stay in the collector's coroutine. What captured must be depends
 * on kind, and a wrong pairing throws ClassCastException at invoke. Kinds 0 and 1 return Unit; the
 * others return an Int.
 */
package app.timer

import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import com.dordato.app.R
import com.dordato.app.models.AppReason
import com.dordato.app.ui.ManageReasonsActivity
import kotlinx.coroutines.Job
import java.text.DecimalFormat
import app.ui.handlers.DecimalInputFilter
import app.ui.handlers.EditReasonDialogShowListener

class ReasonDialogAction(
    private val kind: Int,
    private val captured: Any,
) : (Any?, Any?) -> Any? {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // kind is fixed at construction, so an instance always takes the same branch.
        return when (kind) {
            0 -> {
                val newReason = p1 as String
                // Any Number works for the duration; an Int 15 becomes 15.0.
                val newDuration = (p2 as Number).toDouble()
                @Suppress("UNCHECKED_CAST")
                val onConfirm = captured as (String, Double) -> Unit
                onConfirm(newReason, newDuration)
                Unit
            }

            1 -> {
                val reason = p1 as AppReason
                // position is the reason's index in activity.reasons. It keeps the reason's own
                // color out of usedColors, so its current color still counts as free.
                val position = (p2 as Number).toInt()
                val activity = captured as ManageReasonsActivity
                val view = LayoutInflater.from(activity).inflate(R.layout.dialog_add_reason, null)
                val reasonInput = view.findViewById<EditText>(R.id.et_reason_text)
                val durationInput = view.findViewById<EditText>(R.id.et_duration_minutes)
                val colorSpinner = view.findViewById<MaterialAutoCompleteTextView>(R.id.spinner_reason_color)
                val colorPreview = view.findViewById<View>(R.id.view_color_preview)
                reasonInput.setText(reason.text)
                // Shows at most two decimals and drops trailing zeros, so 15.0 shows as 15 and
                // 12.5 stays 12.5.
                val format = DecimalFormat("0.##")
                // With grouping off, a value like 1500 is written as 1500 rather than 1,500.
                format.isGroupingUsed = false
                durationInput.setText(format.format(reason.durationMinutes))
                // Colors already taken by the other reasons.
                val usedColors = activity.reasons
                    .filterIndexed { index, _ -> index != position }
                    .map { it.color }
                    .filter { it != 0 }
                    .toSet()
                val colorOptions = activity.buildColorOptions(reason.color)
                // If the reason's color is not among the options, indexOfFirst gives -1 and the
                // spinner falls back to the first option.
                var selectedIndex = colorOptions.indexOfFirst { it.color == reason.color }
                if (selectedIndex < 0) {
                    selectedIndex = 0
                }
                // The !! asserts the layout holds both views. A missing one throws
                // NullPointerException here, before the dialog is built.
                activity.setupColorSpinner(colorSpinner!!, colorPreview!!, colorOptions, selectedIndex)
                // Assigning the array replaces any filters the layout set, leaving
                // DecimalInputFilter as the only one.
                durationInput.filters = arrayOf<InputFilter>(DecimalInputFilter())
                val dialog = AlertDialog.Builder(activity)
                    .setTitle("Edit Reason")
                    .setView(view)
                    .setPositiveButton("Save", null)
                    .setNegativeButton("Cancel", null)
                    .create()
                dialog.setOnShowListener(
                    EditReasonDialogShowListener(
                        selectedIndex,
                        position,
                        reasonInput,
                        durationInput,
                        dialog,
                        colorSpinner,
                        activity,
                        colorOptions,
                        usedColors,
                    ),
                )
                // Returns Unit as soon as the dialog is shown. The edit result never comes back
                // through this call.
                dialog.show()
                Unit
            }

            else -> {
                // Counts context elements; the emitting job has to descend from the collector's job.
                val count = (p1 as Number).toInt()
                val element = p2 as kotlin.coroutines.CoroutineContext.Element
                val key = element.key
                // The collector's element for the same key, or null when the collector's context
                // has none.
                val collectElement = LibraryInternals.collectContext(captured)[key]
                // For the job key, the emitting job's parents are walked until the collector's job
                // or a job that is not a ScopeCoroutine.
                if (key === Job.Key) {
                    val collectJob = collectElement as Job?
                    var job: Job? = element as Job
                    var emissionParent: Job? = null
                    // A null parent ends the walk with emissionParent still null.
                    while (job != null) {
                        if (job === collectJob || !LibraryInternals.isScopeCoroutine(job)) {
                            emissionParent = job
                            break
                        }
                        val parentHandle: Job? = job
                        job = parentHandle?.parent
                    }
                    // Suppose the collector's job is C. An emission from a scope coroutine whose
                    // parent is C resolves to C and passes. An emission from an unrelated job L
                    // stops at L, which differs from C, so it throws.
                    if (emissionParent !== collectJob) {
                        throw IllegalStateException(
                            "Flow invariant is violated:\n\t\tEmission from another coroutine is detected.\n\t\tChild of $emissionParent, expected child of $collectJob.\n\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'",
                        )
                    }
                    // The job adds one to the count only when the collector has a job too.
                    return if (collectJob != null) count + 1 else count
                }
                // Any other key must map to the very same element object. A mismatch returns
                // Int.MIN_VALUE, which stays far below any real element count even after later +1
                // steps.
                if (element !== collectElement) Int.MIN_VALUE else count + 1
            }
        }
    }
}
