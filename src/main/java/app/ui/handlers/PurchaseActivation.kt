/*
 * Activates a purchase on the IO dispatcher from its transaction ID, product ID and purchase
 * token, clears the loading state, then reports the LicenseResult in a snackbar. No field errors
 * are set here. Any result other than the four named ones falls to a message that quotes the
 * transaction ID.
 */
package app.ui.handlers

import com.dordato.app.ui.SettingsActivity
import app.version.ActivatePurchase
import app.version.LicenseResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun SettingsActivity.purchaseActivation(transactionId: String, productId: String, purchaseToken: String) {
    val result = withContext(Dispatchers.IO) {
        (ActivatePurchase(licenseManager, transactionId, productId, purchaseToken, null) as suspend CoroutineScope.() -> LicenseResult)(this)
    }

    setLicenseLoading(false)

    when (result) {
        LicenseResult.OK -> {
            refreshLicenseUi()
            showSnackbar("\uD83C\uDF89 Premium activated! Thank you for your purchase.")
        }
        LicenseResult.ALREADY_IN_USE -> {
            // ALREADY_IN_USE is treated as success when the stored is_paid flag is already true.
            // Otherwise the user is only told that the payment was already processed.
            if (licenseManager.getPrefs().getBoolean("is_paid", false)) {
                refreshLicenseUi()
                showSnackbar("Premium already active on this device.")
            } else {
                showSnackbar("This payment was already processed. If you need help, contact support.")
            }
        }
        LicenseResult.SERVER_ERROR -> {
            showSnackbar("Payment received, but server returned an error. " +
                "Please contact support with transaction ID: $transactionId")
        }
        LicenseResult.NETWORK_ERROR -> {
            showSnackbar("Payment received, but could not reach server to activate. " +
                "Please try again \u2014 your payment will not be charged twice.")
        }
        else -> {
            showSnackbar("Unexpected error activating license. " +
                "Contact support with transaction ID: $transactionId")
        }
    }
}
