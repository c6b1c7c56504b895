/*
 * Fetches the update URL off the main thread. A non-blank URL goes to startDownload. A null or
 * blank URL re-enables the download button, resets its label and shows a long snackbar anchored to
 * that button.
 */
package app.ui.handlers

import com.dordato.app.ui.SettingsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun SettingsActivity.updateCheckCoroutine() {
                val url = withContext(Dispatchers.IO) {
                    fetchUpdateUrlCoroutine()
                }
                if (url.isNullOrBlank()) {
                    btnDownloadUpdate.isEnabled = true
                    btnDownloadUpdate.text = "Download update"
                    com.google.android.material.snackbar.Snackbar.make(btnDownloadUpdate, "Could not reach server. Check your connection.", com.google.android.material.snackbar.Snackbar.LENGTH_LONG).show()
                } else {
                    startDownload(url)
                }
}
