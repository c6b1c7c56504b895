package app.ui.handlers

import com.dordato.app.ui.SettingsActivity
import app.version.LicenseResult
import app.version.checkLicense
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun SettingsActivity.exportLicenseCoroutine(licenseKey: String) {
        val licenseManager = this.licenseManager
        val result = withContext(Dispatchers.IO) {
            // The key is checked with activate = true.
            checkLicense(licenseManager, activate = true, key = licenseKey)
        }
        // Loading is cleared on both branches.
        setLicenseLoading(false)
        // Every result other than OK is reported as a connection failure.
        if (result == LicenseResult.OK) {
            refreshLicenseUi()
            showSnackbar("License exported. Your key is shown below \u2014 activate again anytime.")
        } else {
            showSnackbar("Could not reach server. Please check your connection.")
        }
}
