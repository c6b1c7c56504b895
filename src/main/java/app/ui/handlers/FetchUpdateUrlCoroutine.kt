/*
 * Runs FetchUpdateUrl on the IO dispatcher and returns its string, which may be null.
 * updateCheckCoroutine treats a null or blank value as failure.
 */
package app.ui.handlers

import com.dordato.app.ui.SettingsActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun SettingsActivity.fetchUpdateUrlCoroutine(): String? {
                return withContext(Dispatchers.IO) {
                    (FetchUpdateUrl(this@fetchUpdateUrlCoroutine, null) as suspend CoroutineScope.() -> String?)(this)
                }
}
