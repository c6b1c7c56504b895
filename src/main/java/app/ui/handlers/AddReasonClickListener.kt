/*
 * Checks the add-reason dialog's input when its button is clicked and, only if every check passes,
 * adds a new reason to the activity's list, saves the list and closes the dialog. The checks run
 * in a fixed order: color clash, empty reason text, empty minutes, then minutes that are not
 * positive. The first check that fails stops the rest and leaves the dialog open.
 */
package app.ui.handlers

import android.content.Context
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import com.dordato.app.models.AppReason
import com.dordato.app.ui.ManageReasonsActivity

/**
 * colorIndex goes to ManageReasonsActivity.resolveSelectedColor together with the color field and
 * colorOptions. usedColors holds the colors that block saving.
 */
internal class AddReasonClickListener(
    private val colorIndex: Int,
    private val reasonInput: EditText,
    private val minutesInput: EditText,
    private val dialog: AlertDialog,
    private val colorInput: MaterialAutoCompleteTextView,
    private val activity: ManageReasonsActivity,
    private val colorOptions: List<ColorOption>,
    private val usedColors: Set<Int>
) : View.OnClickListener {

    override fun onClick(v: View) {
        // Both texts are trimmed, so input made only of spaces counts as empty and surrounding
        // spaces are never stored.
        val reason = reasonInput.text.toString().trim()
        val minutesText = minutesInput.text.toString().trim()
        val selectedColor = ManageReasonsActivity.resolveSelectedColor(
            colorInput, 
            colorOptions, 
            colorIndex
        )

        // The keyboard manager is fetched once, so each failing branch can focus the field at
        // fault and ask for the soft keyboard.
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        // A color already held by another reason only shows a toast. Nothing is saved and
        // dialog.dismiss() is not called.
        if (usedColors.contains(selectedColor)) {
            Toast.makeText(activity, "That color is already used for another reason.", Toast.LENGTH_SHORT).show()
        } else if (reason.isEmpty()) {
            reasonInput.requestFocus()
            imm.showSoftInput(reasonInput, InputMethodManager.SHOW_IMPLICIT)
        } else if (minutesText.isEmpty()) {
            minutesInput.requestFocus()
            imm.showSoftInput(minutesInput, InputMethodManager.SHOW_IMPLICIT)
        } else {
            // Text that does not parse, such as "abc" or "1,5", becomes 0.0 and fails the next
            // check the same way zero or a negative number does. "2.5" gives 2.5 minutes.
            val minutes = minutesText.toDoubleOrNull() ?: 0.0
            if (minutes <= 0.0) {
                minutesInput.requestFocus()
                imm.showSoftInput(minutesInput, InputMethodManager.SHOW_IMPLICIT)
            } else {
                // The list is changed in memory first, then written whole and the screen
                // refreshed, all before dialog.dismiss().
                activity.reasons.add(AppReason(reason, minutes, selectedColor))
                activity.storageService.updateReasons(activity.packageName, activity.appName, activity.reasons)
                Log.i("SAT_STORAGE", "Added reason to ${activity.packageName}: $reason (${minutes}min)")
                activity.loadReasons()
                dialog.dismiss()
            }
        }
    }
}
