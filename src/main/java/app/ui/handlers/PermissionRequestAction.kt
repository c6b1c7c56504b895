/*
 * Opens one system settings screen or permission prompt when invoked as a no-argument function.
 * The screen is chosen by the integer action code given at construction. Codes 0 to 3 open battery
 * optimization exemption, accessibility, notification permission and overlay permission, in that
 * order. Any other value opens usage access settings.
 */
package app.ui.handlers

import android.Manifest
import android.os.Build
import android.util.Log
import com.dordato.app.ui.PermissionsActivity

internal class PermissionRequestAction(
    private val activity: PermissionsActivity,
    private val action: Int
) : () -> Unit {
    override fun invoke() {
        when (action) {
            0 -> {
                Log.d("SAT", "Opening Battery optimization settings")
                val intent = android.content.Intent(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
                // The "package:" URI points the screen at this app's own entry.
                intent.data = android.net.Uri.parse("package:${activity.packageName}")
                activity.startActivity(intent)
            }
            1 -> {
                Log.d("SAT", "Opening Accessibility settings")
                val intent = android.content.Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS)
                // Of all the intents here, only this one gets FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
                activity.startActivity(intent)
            }
            2 -> {
                // Below Android 13, action 2 does nothing at all: no log and no request.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    Log.d("SAT", "Requesting notification permission")
                    // 100 is the request code the activity's permission-result callback receives
                    // for this request.
                    activity.requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), 100)
                }
            }
            3 -> {
                Log.d("SAT", "Opening Overlay permission settings")
                val intent = android.content.Intent(
                    android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    android.net.Uri.parse("package:${activity.packageName}")
                )
                activity.startActivity(intent)
            }
            else -> {
                Log.d("SAT", "Opening Usage Stats settings")
                activity.startActivity(android.content.Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS))
            }
        }
    }
}
