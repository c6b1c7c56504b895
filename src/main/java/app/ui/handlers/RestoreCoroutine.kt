/*
 * Restores from the given URI through BackupSpecs.restore on the IO dispatcher and shows one
 * snackbar for each outcome. A success reports the item count and asks for a restart. A refusal
 * names the backup's source app. A failure shows its message, and any other result shows nothing.
 */
package app.ui.handlers

import android.net.Uri
import com.dordato.app.ui.SettingsActivity
import app.backup.BackupSpecs
import app.backup.RestoreFailure
import app.backup.RestoreRefused
import app.backup.RestoreSuccess
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun SettingsActivity.restoreCoroutine(restoreUri: Uri) {
        val result = withContext(Dispatchers.IO) {
            BackupSpecs.restore(this@restoreCoroutine, restoreUri)
        }
        when (result) {
            is RestoreSuccess -> {
                showSnackbar("Restore complete \u2014 ${result.count} items restored. Restart the app to see changes.")
            }
            is RestoreRefused -> {
                showSnackbar("This backup is from a different app (${result.sourceApp}) and cannot be restored here.")
            }
            is RestoreFailure -> {
                showSnackbar("Restore failed: ${result.message}")
            }
        }
}
