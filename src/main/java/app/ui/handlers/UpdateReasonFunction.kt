/*
 * Replaces the reason at the given index with a copy that has the new minutes and keeps its text
 * and color. It then saves the whole list and reloads the screen. The index must lie within
 * activity.reasons, or the assignment throws.
 */
package app.ui.handlers

import android.util.Log
import com.dordato.app.models.AppReason
import com.dordato.app.ui.ManageReasonsActivity

internal class UpdateReasonFunction(
    private val activity: ManageReasonsActivity
) : (AppReason, Double, Int) -> Unit {
    override fun invoke(reason: AppReason, minutes: Double, index: Int) {
        activity.reasons[index] = AppReason(reason.text, minutes, reason.color)
        activity.storageService.updateReasons(activity.packageName, activity.appName, activity.reasons)
        Log.i("SAT_STORAGE", "Updated reason via suggestion for ${activity.packageName}: ${reason.text} (${minutes}min)")
        activity.loadReasons()
    }
}
