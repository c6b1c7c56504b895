/*
 * Wraps the outcome objects of backup and restore in a Kotlin Result, so a caller gets either a
 * value or an exception whose message can be shown as it is.
 */
package app.backup

import android.content.Context
import android.net.Uri
import app.ui.handlers.WriteBackupToUri
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The Settings screen's backup and restore, as [Result]s, on Dispatchers.IO. */
object BackupManager {
    suspend fun backup(context: Context, uri: Uri): Result<BackupSuccess> = withContext(Dispatchers.IO) {
        // WriteBackupToUri runs as a suspend block in this IO scope. Any result that is not
        // BackupSuccess is cast to BackupError, so a result of another type throws
        // ClassCastException out of backup.
        when (val result = (WriteBackupToUri(context, uri, null) as suspend CoroutineScope.() -> Any)(this)) {
            is BackupSuccess -> Result.success(result)
            else -> Result.failure(Exception("Backup failed: ${(result as BackupError).message}", result.cause))
        }
    }

    suspend fun restore(context: Context, uri: Uri): Result<Int> = withContext(Dispatchers.IO) {
        // The when covers every subclass of the sealed RestoreResult, so no else is needed; a
        // success yields the number of keys written back.
        when (val result = BackupSpecs.restore(context, uri)) {
            is RestoreSuccess -> Result.success(result.count)
            is RestoreRefused -> Result.failure(Exception("This backup is from a different app (${result.sourceApp}) and cannot be restored here."))
            is RestoreFailure -> Result.failure(Exception("Restore failed: ${result.message}"))
        }
    }
}
