/*
 * Checks a license key on the IO dispatcher, clears the loading state, then turns each named
 * LicenseResult into feedback: a refreshed license view on success, an error on the key field for
 * an in-use or unknown key, and a snackbar in every named case.
 */
package app.ui.handlers

import com.dordato.app.ui.SettingsActivity
import app.version.CheckLicense
import app.version.LicenseResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun SettingsActivity.licenseKeyActivation(key: String) {
    val result = withContext(Dispatchers.IO) {
        (CheckLicense(licenseManager, false, key, null) as suspend CoroutineScope.() -> LicenseResult)(this)
    }

    // Loading is cleared before branching, so every result ends the loading state, including those
    // the else branch ignores.
    setLicenseLoading(false)

    when (result) {
        LicenseResult.OK -> {
            refreshLicenseUi()
            showSnackbar("\uD83C\uDF89 Premium plan activated!")
        }
        LicenseResult.ALREADY_IN_USE -> {
            tilLicenseKey.error = "Key is already in use on another device"
            showSnackbar("This key is registered to a different device. Unlink it there first.")
        }
        LicenseResult.INVALID_KEY -> {
            tilLicenseKey.error = "License key not found"
            showSnackbar("Invalid license key. Please double-check and try again.")
        }
        LicenseResult.SERVER_ERROR -> {
            showSnackbar("Server error. Please try again later.")
        }
        LicenseResult.NETWORK_ERROR -> {
            showSnackbar("No internet connection. Please try again.")
        }
        else -> {}
    }
}
