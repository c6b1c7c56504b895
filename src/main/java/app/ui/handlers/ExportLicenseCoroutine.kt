/*
 * Passes the license key to CheckLicense on the IO dispatcher, then clears the loading state and
 * reports the outcome.
 */
package app.ui.handlers

import com.dordato.app.ui.SettingsActivity
import app.version.LicenseResult
import app.version.CheckLicense
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun SettingsActivity.exportLicenseCoroutine(licenseKey: String) {
        val licenseManager = this.licenseManager
        val result = withContext(Dispatchers.IO) {
            // The key is sent with unlink = true.
            (CheckLicense(licenseManager, true, licenseKey, null) as suspend CoroutineScope.() -> LicenseResult)(this)
        }
        // The loading state is cleared on both outcomes, before either message is shown.
        setLicenseLoading(false)
        // Only LicenseResult.OK refreshes the license UI. Every other result is reported as a
        // connection problem.
        if (result == LicenseResult.OK) {
            refreshLicenseUi()
            showSnackbar("License exported. Your key is shown below \u2014 activate again anytime.")
        } else {
            showSnackbar("Could not reach server. Please check your connection.")
        }
}
