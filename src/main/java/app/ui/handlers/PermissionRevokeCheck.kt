/*
 * Runs a version check, then, when hasAllPermissions() is false, opens the permissions screen and
 * finishes this activity so the user cannot go back to it.
 */
package app.ui.handlers

import android.content.Intent
import android.util.Log
import com.dordato.app.ui.MainActivity
import com.dordato.app.ui.PermissionsActivity
import app.version.VersionChecker

suspend fun MainActivity.permissionRevokeCheck() {
    VersionChecker(this).checkVersion()
    if (!hasAllPermissions()) {
        Log.d("SAT", "Permissions revoked, navigating to PermissionsActivity")
        startActivity(Intent(this, PermissionsActivity::class.java))
        finish()
    }
}
