/*
 * Runs RecoverLicense with the activity's license manager and the given key on the IO dispatcher.
 * It returns the LicenseResult unchanged. The manager is read into a local before the dispatcher
 * switch.
 */
package app.ui.handlers

import com.dordato.app.ui.SettingsActivity
import app.version.LicenseResult
import app.version.RecoverLicense
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun SettingsActivity.recoverLicenseCoroutine(licenseKey: String): LicenseResult {
        val licenseManager = this.licenseManager
        return withContext(Dispatchers.IO) {
            (RecoverLicense(licenseManager, licenseKey, null) as suspend CoroutineScope.() -> LicenseResult)(this)
        }
}
