/*
 * Recovers the license through recoverLicenseCoroutine, clears the loading state, then maps the
 * result to exactly one snackbar. Only OK also refreshes the license UI.
 */
package app.ui.handlers

import com.dordato.app.ui.SettingsActivity
import app.version.LicenseResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun SettingsActivity.recoverLicenseResultHandler(licenseKey: String) {
        val result = withContext(Dispatchers.IO) {
            recoverLicenseCoroutine(licenseKey)
        }
        
        // The loading state is cleared for every result, before any message is shown.
        setLicenseLoading(false)
        // Results other than OK, INVALID_KEY and NETWORK_ERROR get the generic failure message.
        when (result) {
            LicenseResult.OK -> {
                refreshLicenseUi()
                showSnackbar("License recovered! Welcome back to Premium.")
            }
            LicenseResult.INVALID_KEY -> showSnackbar("Transaction not found. Check the ID and try again.")
            LicenseResult.NETWORK_ERROR -> showSnackbar("No internet connection. Please try again.")
            else -> showSnackbar("Recovery failed. Please try again later.")
        }
}
