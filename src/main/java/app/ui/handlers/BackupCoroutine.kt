/*
 * Writes a backup to the given URI through WriteBackupToUri on the IO dispatcher, then shows a
 * snackbar. A BackupSuccess shows its byte count divided by 1024 as KB, a BackupError shows its
 * message, and any other result shows nothing.
 */
package app.ui.handlers

import android.net.Uri
import com.dordato.app.ui.SettingsActivity
import app.backup.BackupError
import app.backup.BackupSuccess
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun SettingsActivity.backupCoroutine(backupUri: Uri) {
        val result = withContext(Dispatchers.IO) {
            (WriteBackupToUri(this@backupCoroutine, backupUri, null) as suspend CoroutineScope.() -> Any)(this)
        }
        when (result) {
            is BackupSuccess -> {
                showSnackbar("Backup saved (${result.bytes / 1024} KB)")
            }
            is BackupError -> {
                showSnackbar("Backup failed: ${result.message}")
            }
        }
}
