/*
 * Exercises SettingsActivity and PurchasePremiumActivity under Robolectric against a StandInServer
 * opened in setUp and closed in tearDown. The tests cover version display, update download and
 * install, licence activation, recovery and unlink, the purchase flow, and backup and restore.
 * Network work runs off the main thread, so tests rely on waitFor to see its snackbars, started
 * activities and recorded server requests; waitFor polls while alternately idling the main looper
 * and sleeping. Dialogs are pressed and started intents are answered with receiveResult through
 * Robolectric shadows. The two preference files are read directly to seed state and to check what
 * was or was not stored.
 */
package com.dordato.app

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import app.backup.BackupManager
import app.ui.handlers.PaymentJsBridge
import app.version.ServerBase
import com.dordato.app.models.AppReason
import com.dordato.app.models.MonitoredApp
import com.dordato.app.models.UsageStats
import com.dordato.app.ui.MainActivity
import com.dordato.app.ui.PurchasePremiumActivity
import com.dordato.app.ui.SettingsActivity
import com.google.android.material.textfield.TextInputLayout
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import storage.AppStorage
import stubs.server.StandInServer
import java.io.File
import java.net.URL
import java.time.Duration
import java.util.Date

/** Jobs 16-20: the Settings screen against the stand-in server (which refuses every licence and purchase). */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Version state and app data sit in prefs, while is_paid and active_key sit in licencePrefs.
     */
    private val prefs = app.getSharedPreferences("MegaSmartPreferences", Context.MODE_PRIVATE)
    private val licencePrefs = app.getSharedPreferences("LicensePreferences", Context.MODE_PRIVATE)
    private lateinit var server: StandInServer
    /**
     * Kept so a test can drive the lifecycle of the activity it built, as the unknown-apps test
     * does with pause and resume.
     */
    private lateinit var controller: ActivityController<SettingsActivity>

    @Before
    fun setUp() {
        // Library singletons that outlive a test: the snackbar queue, the FileProvider roots
        // (cache directory of an earlier test), the "install unknown apps" grant.
        Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager")
            .apply { isAccessible = true }.set(null, null)
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
        // Each test starts without the "install unknown apps" grant; tests that need it turn it on
        // themselves.
        shadowOf(app.packageManager).setCanRequestPackageInstalls(false)
        Host.grantPermissions(app)
        // useForApp returns the server itself, so its recorded requests and server-side state are
        // reachable through this field.
        server = StandInServer().useForApp()
    }

    @After
    fun tearDown() = server.close()

    private fun settings(intent: Intent = Intent(app, SettingsActivity::class.java)): SettingsActivity {
        // setup() takes the activity through create, start and resume, so its views are filled in
        // before the test reads them.
        controller = Robolectric.buildActivity(SettingsActivity::class.java, intent).setup()
        return controller.get()
    }

    /** Idles the main looper while background work runs, until [done] gives a value (or 10 s pass). */
    private fun <T> waitFor(done: () -> T?): T? {
        var waited = 0
        var value = done()
        // Each round advances the looper clock by 20 ms and sleeps 20 ms of real time so
        // background threads can finish. 10,000 ms allows at most 500 rounds before the last
        // value, null, is returned.
        while (value == null && waited < 10_000) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(20); waited += 20; value = done() }
        // A final full idle runs whatever the last round's background work posted to the main
        // thread.
        shadowOf(Looper.getMainLooper()).idle()
        return value
    }

    /**
     * Mapping false to null keeps waitFor polling. The result is true on success and null on
     * timeout, which is why callers compare it with == true.
     */
    private fun waitUntil(done: () -> Boolean) = waitFor { if (done()) true else null }

    /**
     * Walks the view tree depth first and gathers the text of every snackbar text view, so several
     * snackbars at once are all found.
     */
    private fun snackbars(view: View): List<String> = when (view) {
        is TextView -> if (view.id == com.google.android.material.R.id.snackbar_text) listOf(view.text.toString()) else emptyList()
        is ViewGroup -> (0 until view.childCount).flatMap { snackbars(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun waitForSnackbar(activity: Activity, text: String) =
        assertTrue("snackbar $text in ${snackbars(activity.window.decorView)}", waitUntil { text in snackbars(activity.window.decorView) } == true)

    private fun <T : View> Activity.view(id: Int): T = findViewById(id)

    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    private fun press(button: Int) {
        dialog().getButton(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun texts(dialog: AlertDialog) = Host.texts(dialog.window!!.decorView)

    /**
     * Entries are matched by substring, and later checks look for JSON fields inside the same
     * strings.
     */
    private fun requested(path: String) = server.requests.filter { it.contains(path) }

    // ── Job 16: display ─────────────────────────────────────────────────────

    @Test
    fun showsFreePlanVersionAndItsStatus() {
        val activity = settings()

        // With nothing stored, the plan reads Free, the version has never been checked and the
        // download button stays hidden.
        assertEquals("Free", activity.view<TextView>(R.id.tv_plan_value).text.toString())
        assertEquals("v1.0", activity.view<TextView>(R.id.tv_app_version).text.toString())
        assertEquals("Not yet verified", activity.view<TextView>(R.id.tv_version_status).text.toString())
        assertEquals(View.GONE, activity.view<View>(R.id.btn_download_update).visibility)
    }

    @Test
    fun versionStatusFollowsTheStoredVersionState() {
        // Three days is 3 × 86,400,000 ms before now, shown as "3d ago" and as overdue. commit()
        // writes at once, so the activity built next reads the value.
        prefs.edit().putLong("version_last_checked_ms", System.currentTimeMillis() - 3 * 86_400_000L).commit()
        assertEquals("Verification overdue · checked 3d ago", settings().view<TextView>(R.id.tv_version_status).text.toString())

        prefs.edit().putBoolean("version_outdated", true).commit()
        // A new activity is built for each state because the status is read from preferences when
        // the screen starts.
        val outdated = settings()
        assertEquals("Update required", outdated.view<TextView>(R.id.tv_version_status).text.toString())
        assertEquals(View.VISIBLE, outdated.view<View>(R.id.btn_download_update).visibility)
    }

    // ── Job 17: update ──────────────────────────────────────────────────────

    @Test
    fun updateCheckDownloadsTheFileAndStartsTheInstaller() {
        // The 20,000 bytes follow their index (wrapping at 256), which makes the content check on
        // the cached file meaningful.
        val apk = ByteArray(20_000) { it.toByte() }
        // The version answer carries the URL of the file served through setUpdateFile.
        server.setVersion("1.0", server.updateFileUrl())
        server.setUpdateFile(apk)
        // With the grant already given, the installer starts straight after the download instead
        // of the permission screen.
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        val activity = settings()

        activity.view<View>(R.id.btn_download_update).performClick()
        val install = waitFor { shadowOf(activity).nextStartedActivity }!!

        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        // The file is shared through the app's FileProvider authority, with read permission
        // granted to the installer.
        assertEquals("com.dordato.app.provider", install.data!!.authority)
        assertTrue(install.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        assertTrue(apk.contentEquals(File(activity.cacheDir, "smart_app_time_update.apk").readBytes()))
        assertEquals("Download complete — launching installer…", activity.view<TextView>(R.id.tv_download_status).text.toString())
        // The button makes exactly one version request before downloading.
        assertEquals(1, requested("GET /api/AppVersion").size)
    }

    @Test
    fun updateCheckWithNoServerShowsItsMessageAndGivesTheButtonBack() {
        // Opening and closing a server yields a base URL on which nothing listens, so every
        // request fails to connect.
        val closed = StandInServer()
        val closedBase = closed.baseUrl()
        closed.close()
        System.setProperty(ServerBase.PROPERTY, closedBase)

        // The start_download extra makes the screen begin the update on launch, without a click.
        val activity = settings(Intent(app, SettingsActivity::class.java).putExtra("start_download", true))

        waitForSnackbar(activity, "Could not reach server. Check your connection.")
        val button = activity.view<TextView>(R.id.btn_download_update)
        // After the failure the button is enabled again with its normal label.
        assertTrue(button.isEnabled)
        assertEquals("Download update", button.text.toString())
    }

    @Test
    fun savedUpdateUrlDownloadsAtOnceAndTheInstallWaitsForTheUnknownAppsPermission() {
        server.setUpdateFile(ByteArray(100))
        // The outdated flag plus a stored update URL lets the button download at once. The empty
        // AppVersion request list below confirms that no version check ran.
        prefs.edit().putBoolean("version_outdated", true).putString("version_update_url", server.updateFileUrl()).commit()
        val activity = settings()

        activity.view<View>(R.id.btn_download_update).performClick()
        val permission = waitFor { shadowOf(activity).nextStartedActivity }!!
        // setUp left the install grant off, so the app first opens the system screen for it,
        // addressed to its own package.
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, permission.action)
        assertEquals("package:com.dordato.app", permission.dataString)
        assertTrue(requested("/api/AppVersion").isEmpty())

        // Back from the permission screen with the permission granted: the installer opens.
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        // Pausing and resuming plays the return from the permission screen. The grant is now on,
        // so resume starts the installer.
        controller.pause().resume()
        assertEquals("application/vnd.android.package-archive", shadowOf(activity).nextStartedActivity.type)
    }

    @Test
    fun failedDownloadShowsTheServerStatusAndGivesTheButtonBack() {
        // The version answer points at a path the server does not have, so the download meets a
        // 404.
        server.setVersion("1.0", server.baseUrl() + "/files/missing.apk")
        val activity = settings()

        activity.view<View>(R.id.btn_download_update).performClick()

        waitForSnackbar(activity, "Server returned 404")
        assertTrue(activity.view<View>(R.id.btn_download_update).isEnabled)
        assertEquals(View.GONE, activity.view<View>(R.id.layout_download_progress).visibility)
    }

    // ── Job 18: licence ─────────────────────────────────────────────────────

    @Test
    fun activateAsksForAKeyThenShowsTheServersRefusal() {
        val activity = settings()
        // The key field and the Activate action are used only after this toggle.
        activity.view<View>(R.id.btn_toggle_manual_key).performClick()
        val field = activity.view<TextInputLayout>(R.id.til_license_key)

        activity.view<View>(R.id.btn_activate).performClick()
        // An empty key is refused locally with a field error, and no request reaches the server.
        assertEquals("Please enter your license key", field.error.toString())
        assertTrue(requested("/api/VerifyOrUnlink").isEmpty())

        activity.view<EditText>(R.id.et_license_key).setText("ABCD-1234")
        activity.view<View>(R.id.btn_activate).performClick()
        waitForSnackbar(activity, "Invalid license key. Please double-check and try again.")

        // The field error carries a different text from the snackbar shown for the same refusal.
        assertEquals("License key not found", field.error.toString())
        assertEquals(View.GONE, activity.view<View>(R.id.progress_license).visibility)
        assertTrue(activity.view<View>(R.id.btn_activate).isEnabled)
        // The key travels as a JSON LicenseKey field in the single request made.
        assertTrue(requested("/api/VerifyOrUnlink").single().contains("\"LicenseKey\":\"ABCD-1234\""))
        assertFalse(licencePrefs.getBoolean("is_paid", false))
        assertEquals("Free", activity.view<TextView>(R.id.tv_plan_value).text.toString())
    }

    @Test
    fun recoverAsksForATransactionIdThenShowsTheServersRefusal() {
        val activity = settings()
        // Opens the recover dialog, types into its first text field and confirms. The field sits
        // somewhere in the dialog's view tree, so a depth-first search finds it.
        fun recover(id: String) {
            activity.view<View>(R.id.btn_recover_license).performClick()
            val dialog = dialog()
            assertTrue(texts(dialog).contains("Recover license"))
            fun edit(v: View): EditText? = v as? EditText ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { edit(g.getChildAt(it)) } }
            edit(dialog.window!!.decorView)!!.setText(id)
            press(AlertDialog.BUTTON_POSITIVE)
        }

        // A whitespace-only ID counts as empty: the screen shows its prompt and sends nothing.
        recover("   ")
        waitForSnackbar(activity, "Please enter a transaction ID.")
        assertTrue(requested("/api/RecoverLicense").isEmpty())

        recover("48753385JV9376459")
        waitForSnackbar(activity, "Transaction not found. Check the ID and try again.")
        // The ID is sent in the single RecoverLicense request.
        assertTrue(requested("/api/RecoverLicense").single().contains("48753385JV9376459"))
        assertEquals(View.GONE, activity.view<View>(R.id.progress_license).visibility)
        assertFalse(licencePrefs.getBoolean("is_paid", false))
    }

    @Test
    fun unlinkAsksThenShowsTheServersRefusal() {
        val activity = settings()

        // The Unlink button belongs to the Premium section, which a free plan keeps hidden.
        activity.view<View>(R.id.btn_unlink).performClick()
        // performClick ignores visibility, so the hidden button still opens its confirmation
        // dialog.
        val dialog = dialog()
        assertTrue(texts(dialog).contains("Unlink license key?"))
        // Only the button's own task runs, so the answer cannot have cleared the progress yet.
        shadowOf(Looper.getMainLooper()).idle()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).runOneTask()
        // In-progress state: the progress bar shows and Unlink is disabled until the answer is
        // handled.
        assertEquals(View.VISIBLE, activity.view<View>(R.id.progress_license).visibility)
        assertFalse(activity.view<View>(R.id.btn_unlink).isEnabled)
        // Idling now runs the rest, including the handling of the server's answer.
        shadowOf(Looper.getMainLooper()).idle()

        waitForSnackbar(activity, "Could not reach server. Please check your connection.")
        // Unlink uses the same endpoint as activation and is told apart by the Action field.
        assertTrue(requested("/api/VerifyOrUnlink").single().contains("\"Action\":\"unlink\""))
        assertEquals(View.GONE, activity.view<View>(R.id.progress_license).visibility)
    }

    // ── Job 19: buy premium ─────────────────────────────────────────────────

    @Test
    fun buyPremiumOpensTheCheckoutPageAndBackAsksToCancel() {
        val activity = settings()
        activity.view<View>(R.id.btn_buy_premium).performClick()
        val started = shadowOf(activity).nextStartedActivity
        // With no stored key, the click starts PurchasePremiumActivity by explicit component,
        // without a dialog.
        assertEquals(PurchasePremiumActivity::class.java.name, started.component!!.className)

        // The purchase screen is built from the intent Settings started, as the system would
        // launch it.
        val purchase = Robolectric.buildActivity(PurchasePremiumActivity::class.java, started).setup().get()
        val web = purchase.view<WebView>(R.id.webview_paypal)
        assertEquals(server.baseUrl() + "/api/CheckoutPage", shadowOf(web).lastLoadedUrl)
        // The page is fetched again over HTTP; with no payment reported, its text contains
        // "unpaid".
        assertTrue(URL(shadowOf(web).lastLoadedUrl).readText().contains("unpaid"))

        // Back closes an open popup first, then asks before leaving.
        purchase.view<View>(R.id.webview_popup).visibility = View.VISIBLE
        purchase.onBackPressed()
        assertEquals(View.GONE, purchase.view<View>(R.id.webview_popup).visibility)
        assertNull(ShadowDialog.getLatestDialog())
        purchase.onBackPressed()
        assertTrue(texts(dialog()).containsAll(listOf("Cancel purchase?", "Stay", "Exit")))
        // The positive button keeps the user on the page.
        press(AlertDialog.BUTTON_POSITIVE)
        assertFalse(purchase.isFinishing)
        purchase.onBackPressed()
        press(AlertDialog.BUTTON_NEGATIVE)
        assertTrue(purchase.isFinishing)
        // Leaving through the negative button finishes with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(purchase).resultCode)
    }

    @Test
    fun buyPremiumWithAStoredKeyWarnsOfTheUnusedKey() {
        // A stored active_key makes Buy Premium warn before it opens checkout.
        licencePrefs.edit().putString("active_key", "KEY-UNUSED").commit()
        val activity = settings()

        activity.view<View>(R.id.btn_buy_premium).performClick()
        assertTrue(texts(dialog()).contains("You have an unused license key"))
        assertTrue(texts(dialog()).any { it.contains("KEY-UNUSED") })
        // Nothing is started while the warning is open.
        assertNull(shadowOf(activity).nextStartedActivity)

        // "Activate existing key" sends the stored key, which the stand-in refuses.
        press(AlertDialog.BUTTON_NEUTRAL)
        waitForSnackbar(activity, "Invalid license key. Please double-check and try again.")
        // The stored key is sent in the single verification request.
        assertTrue(requested("/api/VerifyOrUnlink").single().contains("KEY-UNUSED"))

        activity.view<View>(R.id.btn_buy_premium).performClick()
        // The positive button goes on to checkout despite the unused key.
        press(AlertDialog.BUTTON_POSITIVE)
        assertEquals(PurchasePremiumActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun reportedPaymentIsActivatedAndMeetsTheServersRefusal() {
        val activity = settings()
        activity.view<View>(R.id.btn_buy_premium).performClick()
        val started = shadowOf(activity).nextStartedActivity
        // Reporting the payment before the purchase screen loads makes the served checkout page
        // contain the completed-payment call.
        server.reportPayment("TX-42", "buyer@example.com", "4.99")
        val purchase = Robolectric.buildActivity(PurchasePremiumActivity::class.java, started).setup().get()

        // The host's WebView runs no scripts: play the checkout page's call to its "Android" bridge.
        val web = purchase.view<WebView>(R.id.webview_paypal)
        // The call's three quoted arguments are taken from the page text and passed in the same
        // order to the bridge the activity registered as "Android".
        val call = Regex("Android\\.onPaymentComplete\\('(.*?)', '(.*?)', '(.*?)'\\)").find(URL(shadowOf(web).lastLoadedUrl).readText())!!
        (shadowOf(web).getJavascriptInterface("Android") as PaymentJsBridge)
            .onPaymentComplete(call.groupValues[1], call.groupValues[2], call.groupValues[3])
        shadowOf(Looper.getMainLooper()).idle()
        // A completed payment finishes the purchase screen with RESULT_OK.
        assertTrue(purchase.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(purchase).resultCode)

        // The purchase screen's result is handed back to Settings as its activity result.
        shadowOf(activity).receiveResult(started, shadowOf(purchase).resultCode, shadowOf(purchase).resultIntent)
        // Settings then sends the transaction ID to PurchaseLicense, and the refusal's snackbar
        // quotes that ID.
        waitForSnackbar(activity, "Unexpected error activating license. Contact support with transaction ID: TX-42")
        assertTrue(requested("/api/PurchaseLicense").single().contains("\"TransactionId\":\"TX-42\""))
        assertFalse(licencePrefs.getBoolean("is_paid", false))
        assertEquals("Free", activity.view<TextView>(R.id.tv_plan_value).text.toString())
        // The plan stays Free and no progress is left showing.
        assertEquals(View.GONE, activity.view<View>(R.id.progress_license).visibility)
    }

    // ── Job 20: backup and restore ──────────────────────────────────────────

    private fun restoreFrom(activity: SettingsActivity, file: File) {
        // Restore asks first, opens a document picker, then asks again once a file is chosen; the
        // helper answers both prompts with the positive button.
        activity.view<View>(R.id.btn_restore).performClick()
        assertTrue(texts(dialog()).contains("Look for restore options?"))
        press(AlertDialog.BUTTON_POSITIVE)
        val pick = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.action)
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        assertTrue(texts(dialog()).contains("Restore this backup?"))
        press(AlertDialog.BUTTON_POSITIVE)
    }

    @Test
    fun backupToAFileAndRestoreItIntoEmptiedStorage() {
        val storage = AppStorage(app)
        val apps = listOf(MonitoredApp("com.example.game", "Game", listOf(AppReason("Break", 5.0, 0xFF4CAF50.toInt()))))
        // A fixed timestamp lets the restored stats be compared for equality.
        val stats = listOf(UsageStats("com.example.game", "Game", "Break", 300, Date(1_700_000_000_000L)))
        storage.saveMonitoredApps(apps)
        storage.saveUsageStats(stats)
        val file = File(app.filesDir, "backup.json")
        val activity = settings()

        activity.view<View>(R.id.btn_backup).performClick()
        val save = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, save.action)
        assertTrue(save.getStringExtra(Intent.EXTRA_TITLE)!!.startsWith("smart_app_time_backup_"))
        // The document picker hands back a document the host writes to this file.
        val uri = Uri.parse("content://com.example.documents/document/backup.json")
        // The content resolver shadow maps the content URI to a stream on the file, so what the
        // app writes there lands in backup.json.
        shadowOf(app.contentResolver).registerOutputStream(uri, file.outputStream())
        shadowOf(activity).receiveResult(save, Activity.RESULT_OK, Intent().setData(uri))
        waitForSnackbar(activity, "Backup saved.")
        // The backup names the app's package, which restore later checks.
        assertEquals("com.dordato.app", JSONObject(file.readText()).getString("app"))

        // Clearing prefs empties the monitored apps and stats, so whatever comes back must come
        // from the file.
        prefs.edit().clear().commit()
        assertTrue(storage.loadMonitoredApps().isEmpty())
        restoreFrom(activity, file)
        // A successful restore restarts the app at MainActivity.
        val restart = waitFor { shadowOf(activity).nextStartedActivity }!!

        assertEquals(MainActivity::class.java.name, restart.component!!.className)
        assertEquals(apps, storage.loadMonitoredApps())
        assertEquals(stats, storage.loadUsageStats())
    }

    @Test
    fun restoreRefusesABackupOfAnotherAppAndPutsBackNoVersionOrLicenceState() {
        val file = File(app.filesDir, "other.json")
        // A backup whose app field names another package.
        file.writeText("""{"app":"com.other.app","data":{"monitored_apps":"[]"}}""")
        val activity = settings()

        restoreFrom(activity, file)

        waitForSnackbar(activity, "This backup is from a different app (com.other.app) and cannot be restored here.")
        assertNull(shadowOf(activity).nextStartedActivity)
        // The refused restore writes nothing into prefs and starts nothing.
        assertFalse(prefs.contains("monitored_apps"))

        // A backup of this app carries the app's data only, never the version check's or the licence's state.
        file.writeText("""{"app":"com.dordato.app","data":{"version_outdated":false,"version_last_checked_ms":${System.currentTimeMillis()},"is_paid":true}}""")
        // BackupManager.restore is called directly and must succeed with 0, although the file
        // holds version and licence keys.
        assertEquals(0, runBlocking { BackupManager.restore(app, Uri.fromFile(file)) }.getOrThrow())
        // prefs stays empty, so none of those keys entered it.
        assertTrue(prefs.all.isEmpty())
        assertFalse(licencePrefs.contains("is_paid"))
    }
}
