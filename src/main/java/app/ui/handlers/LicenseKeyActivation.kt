package app.ui.handlers

import com.dordato.app.ui.SettingsActivity
import com.dordato.app.version.LicenseCheckResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun SettingsActivity.licenseKeyActivation(key: String) {
    val result = withContext(Dispatchers.IO) {
        licenseManager.checkLicense(false, key)
    }

    setLicenseLoading(false)

    when (result) {
        LicenseCheckResult.Paid -> {
            refreshLicenseUi()
            showSnackbar("\uD83C\uDF89 Premium plan activated!")
        }
        LicenseCheckResult.AlreadyUsed -> {
            tilLicenseKey.error = "Key is already in use on another device"
            showSnackbar("This key is registered to a different device. Unlink it there first.")
        }
        LicenseCheckResult.NotFound -> {
            tilLicenseKey.error = "License key not found"
            showSnackbar("Invalid license key. Please double-check and try again.")
        }
        LicenseCheckResult.ServerError -> {
            showSnackbar("Server error. Please try again later.")
        }
        LicenseCheckResult.NoInternet -> {
            showSnackbar("No internet connection. Please try again.")
        }
        else -> {}
    }
}
