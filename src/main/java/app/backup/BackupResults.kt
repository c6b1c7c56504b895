package app.backup

import android.net.Uri

/** Outcomes of writing a backup file. */
class BackupSuccess(val uri: Uri, val bytes: Int)

class BackupError(val message: String, val cause: Throwable?)

/** Outcome of reading a backup file back in. */
sealed class RestoreResult

class RestoreSuccess(val count: Int) : RestoreResult()

/** The backup belongs to another app ([sourceApp]) and was not restored. */
class RestoreRefused(val sourceApp: String) : RestoreResult()

class RestoreFailure(val message: String) : RestoreResult()
