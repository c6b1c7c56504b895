package app.ui.handlers

import com.dordato.app.ui.SettingsActivity
import com.dordato.app.version.LicenseCheckResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun SettingsActivity.purchaseActivation(transactionId: String, productId: String, purchaseToken: String) {
    val result = withContext(Dispatchers.IO) {
        licenseManager.activatePurchase(transactionId, productId, purchaseToken)
    }

    setLicenseLoading(false)

    when (result) {
        LicenseCheckResult.Paid -> {
            refreshLicenseUi()
            showSnackbar("\uD83C\uDF89 Premium activated! Thank you for your purchase.")
        }
        LicenseCheckResult.AlreadyUsed -> {
            if (licenseManager.prefs.getBoolean("is_paid", false)) {
                refreshLicenseUi()
                showSnackbar("Premium already active on this device.")
            } else {
                showSnackbar("This payment was already processed. If you need help, contact support.")
            }
        }
        LicenseCheckResult.ServerError -> {
            showSnackbar("Payment received, but server returned an error. " +
                "Please contact support with transaction ID: $transactionId")
        }
        LicenseCheckResult.NoInternet -> {
            showSnackbar("Payment received, but could not reach server to activate. " +
                "Please try again \u2014 your payment will not be charged twice.")
        }
        else -> {
            showSnackbar("Unexpected error activating license. " +
                "Contact support with transaction ID: $transactionId")
        }
    }
}
