/*
 * Routes each call by caseIndex to one of six unrelated behaviours that share the (Any?) -> Any?
 * signature: package-name equality, adding an installed app to storage, confirming a reason
 * deletion, rendering an element as text, taking a substring, and resuming a continuation. Case 1
 * reuses a case-0 instance as its removal predicate.
 */
package storage

import android.util.Log
import androidx.appcompat.app.AlertDialog
import app.ui.handlers.DeleteReasonClickListener
import com.dordato.app.models.InstalledApp
import com.dordato.app.models.MonitoredApp
import com.dordato.app.ui.AddAppActivity
import com.dordato.app.ui.ManageReasonsActivity
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * Several small callbacks in one class; [caseIndex] picks the callback and
 * [captured] holds the value it closes over.
 */
class ActionLambda(
    val caseIndex: Int,
    val captured: Any?
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        return when (caseIndex) {
            // Returns a Boolean; a p1 or captured value that is not a MonitoredApp makes the cast
            // throw.
            0 -> (p1 as MonitoredApp).packageName == (captured as MonitoredApp).packageName

            1 -> {
                val app = p1 as InstalledApp
                // Skip headers
                if (!app.packageName.contains("_HEADER_")) {
                    val activity = captured as AddAppActivity
                    Log.i("SAT_STORAGE", "Adding app to monitored: " + app.appName + " (" + app.packageName + ")")
                    val storage = activity.storageService
                    val appName = app.appName
                    // The new entry starts with no reasons, so re-adding an app replaces its old
                    // entry and drops that entry's reasons.
                    val monitoredApp = MonitoredApp(app.packageName, appName, emptyList())
                    val updatedApps = storage.loadMonitoredApps().toMutableList()
                    // Every stored entry with the same package is removed, so exactly one remains
                    // after the add.
                    updatedApps.removeAll { ActionLambda(0, monitoredApp)(it) as Boolean }  // Remove if already exists
                    updatedApps.add(monitoredApp)
                    storage.saveMonitoredApps(updatedApps)
                    Log.d("SAT_STORAGE", "Added monitored app: " + monitoredApp.appName + " (" + monitoredApp.packageName + ")")
                    Log.d("SAT_STORAGE", "App added successfully: " + app.appName)
                    // The activity is finished only after the list is saved.
                    activity.finish()
                }
                Unit
            }

            2 -> {
                // p1 indexes activity.reasons; an out-of-range index throws before any dialog is
                // shown.
                val i = (p1 as Number).toInt()
                val activity = captured as ManageReasonsActivity
                val reason = activity.reasons[i]
                val dialog = AlertDialog.Builder(activity).apply {
                    setTitle("Delete Reason")
                    setMessage("Are you sure you want to delete \"" + reason.text + "\"?")
                    // Deletion is left to the listener, which gets the reason and its index.
                    setPositiveButton("Delete", DeleteReasonClickListener(activity, reason, i))
                    setNegativeButton("Cancel", null)
                }
                dialog.show()
                Unit
            }

            // Identity comparison, not equals.
            3 -> if (p1 === captured) "(this Collection)" else p1.toString()
            // The end of the IntRange is inclusive: "abcdef" with 1..3 gives "bcd".
            4 -> (captured as CharSequence).substring(p1 as IntRange)
            else -> {
                (captured as Continuation<Unit>).resume(Unit)
                Unit
            }
        }
    }
}
