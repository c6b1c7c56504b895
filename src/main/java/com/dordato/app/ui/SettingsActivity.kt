/*
 * Settings screen that shows the plan and license state, the installed version with its update
 * status, and offers APK update download and install plus backup and restore of app data. onCreate
 * binds every view, wires the listeners, then fills the license sections through refreshLicenseUi
 * and the version section from VersionStore. License actions (typed key, purchase result, unlink)
 * first call setLicenseLoading(true), then launch a helper imported from app.ui.handlers in
 * lifecycleScope; several views and methods are left non-private so code outside the class can
 * reach them. The update path runs checkForUpdate, then startDownload, then downloadFile on the IO
 * dispatcher. installApk parks the file in pendingInstallFile when install permission is missing,
 * and onResume retries it. Backup and restore go through system document pickers and
 * BackupManager, and a successful restore relaunches the app.
 */
package com.dordato.app.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.dordato.app.R
import kotlinx.coroutines.launch
import app.version.LicenseStore
import app.version.VersionState
import app.version.VersionStore
import app.backup.BackupManager
import app.ui.handlers.SettingsClickListener
import app.ui.handlers.downloadFile
import app.ui.handlers.exportLicenseCoroutine
import app.ui.handlers.licenseKeyActivation
import app.ui.handlers.purchaseActivation
import app.ui.handlers.updateCheckCoroutine

class SettingsActivity : AppCompatActivity() {

    /**
     * Created in onCreate, so nothing may touch it before then; its prefs hold "active_key" and
     * "is_paid", which refreshLicenseUi and confirmUnlink read.
     */
    lateinit var licenseManager: LicenseStore

    private lateinit var tvPlanValue: TextView
    private lateinit var tvAppVersion: TextView
    private lateinit var tvVersionStatus: TextView
    /**
     * Shown only when the stored version state is OUTDATED, and also used as the anchor for
     * update-related snackbars.
     */
    lateinit var btnDownloadUpdate: com.google.android.material.button.MaterialButton
    private lateinit var layoutDownloadProgress: android.widget.LinearLayout
    lateinit var tvDownloadStatus: TextView
    lateinit var progressDownload: com.google.android.material.progressindicator.LinearProgressIndicator

    private lateinit var layoutActivate: android.widget.LinearLayout
    private lateinit var layoutPremium: android.widget.LinearLayout
    lateinit var layoutUpsell: android.widget.LinearLayout
    private lateinit var btnBuyPremium: com.google.android.material.button.MaterialButton
    lateinit var btnToggleManualKey: com.google.android.material.button.MaterialButton
    private lateinit var btnRecoverLicense: com.google.android.material.button.MaterialButton
    lateinit var layoutManualKey: android.widget.LinearLayout
    lateinit var tilLicenseKey: com.google.android.material.textfield.TextInputLayout
    lateinit var etLicenseKey: com.google.android.material.textfield.TextInputEditText
    private lateinit var btnActivate: com.google.android.material.button.MaterialButton
    lateinit var btnShowUpsell: com.google.android.material.button.MaterialButton
    private lateinit var btnUnlink: com.google.android.material.button.MaterialButton
    private lateinit var progressLicense: com.google.android.material.progressindicator.LinearProgressIndicator

    private lateinit var btnBackup: com.google.android.material.button.MaterialButton
    private lateinit var btnRestore: com.google.android.material.button.MaterialButton

    // Holds the APK file waiting for the "Install unknown apps" permission to be granted
    private var pendingInstallFile: java.io.File? = null

    // Activity result launcher for the purchase screen; a payment it reports is activated here.
    @JvmField
    val activityLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        val data = result.data
        // Only a RESULT_OK result that carries data is acted on; a cancelled or empty result
        // leaves the screen unchanged. Missing extras reach purchaseActivation as empty strings
        // because of orEmpty.
        if (result.resultCode == RESULT_OK && data != null) {
            setLicenseLoading(true)
            lifecycleScope.launch {
                purchaseActivation(data.getStringExtra("transaction_id").orEmpty(), data.getStringExtra("payer_email").orEmpty(), data.getStringExtra("amount").orEmpty())
            }
        }
    }

    // Launcher for picking the restore backup file.
    @JvmField
    val openDocumentLauncher = registerForActivityResult(
        ActivityResultContracts.OpenDocument()
    ) { uri ->
        if (uri != null) confirmRestoreBackup(uri)
    }

    // Launcher for choosing where to save the backup file.
    @JvmField
    val createDocumentLauncher = registerForActivityResult(
        ActivityResultContracts.CreateDocument("application/json")
    ) { uri ->
        if (uri != null) performBackup(uri)
    }

    companion object {
        private const val defaultFlag = 0
    }

    /**
     * Order matters: setContentView must run before any findViewById, and licenseManager plus all
     * license views must be assigned before refreshLicenseUi reads them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        licenseManager = LicenseStore(this)

        tvPlanValue     = findViewById(R.id.tv_plan_value)
        tvAppVersion    = findViewById(R.id.tv_app_version)
        tvVersionStatus = findViewById(R.id.tv_version_status)

        btnDownloadUpdate      = findViewById(R.id.btn_download_update)
        layoutDownloadProgress = findViewById(R.id.layout_download_progress)
        tvDownloadStatus       = findViewById(R.id.tv_download_status)
        progressDownload       = findViewById(R.id.progress_download)

        layoutActivate    = findViewById(R.id.layout_activate)
        layoutPremium     = findViewById(R.id.layout_premium)
        layoutUpsell      = findViewById(R.id.layout_upsell)
        btnBuyPremium      = findViewById(R.id.btn_buy_premium)
        btnToggleManualKey = findViewById(R.id.btn_toggle_manual_key)
        btnRecoverLicense  = findViewById(R.id.btn_recover_license)
        layoutManualKey   = findViewById(R.id.layout_manual_key)
        tilLicenseKey     = findViewById(R.id.til_license_key)
        etLicenseKey      = findViewById(R.id.et_license_key)
        btnActivate       = findViewById(R.id.btn_activate)
        btnShowUpsell     = findViewById(R.id.btn_show_upsell)
        btnUnlink         = findViewById(R.id.btn_unlink)
        progressLicense = findViewById(R.id.progress_license)

        btnBackup  = findViewById(R.id.btn_backup)
        btnRestore = findViewById(R.id.btn_restore)

        val toolbar = findViewById<MaterialToolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { finish() }

        btnDownloadUpdate.setOnClickListener { checkForUpdate() }
        // The click is handled by SettingsClickListener with the code 2; the recover button below
        // uses the same class with 5.
        btnBuyPremium.setOnClickListener(SettingsClickListener(this, 2))
        // Revealing the manual key field also hides the toggle and recover buttons, so only one
        // way into activation is offered at a time. The focus request fires the select-all
        // listener set further down.
        btnToggleManualKey.setOnClickListener {
            layoutManualKey.visibility = View.VISIBLE
            btnToggleManualKey.visibility = View.GONE
            btnRecoverLicense.visibility = View.GONE
            etLicenseKey.requestFocus()
        }
        btnShowUpsell.setOnClickListener {
            layoutUpsell.visibility = View.VISIBLE
            btnShowUpsell.visibility = View.GONE
            btnRecoverLicense.visibility = View.GONE
        }
        btnRecoverLicense.setOnClickListener(SettingsClickListener(this, 5))
        btnActivate.setOnClickListener { activateLicense() }
        // Selecting everything on focus lets a key prefilled by refreshLicenseUi be replaced by
        // simply typing over it.
        etLicenseKey.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) (v as android.widget.EditText).selectAll()
        }
        // Returning true consumes only the Done action; any other IME action falls through to
        // default handling.
        etLicenseKey.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) { activateLicense(); true } else false
        }
        btnUnlink.setOnClickListener { confirmUnlink() }
        btnBackup.setOnClickListener { chooseBackupDestination() }
        btnRestore.setOnClickListener { confirmRestore() }

        refreshLicenseUi()

        // Any failure to read package info shows "–" instead of a version name.
        val appVersion = try { packageManager.getPackageInfo(packageName, 0).versionName } catch (_: Exception) { "–" }
        tvAppVersion.text = "v$appVersion"

        // A null result means no check is recorded and gives no suffix; 0 gives " · checked
        // today"; 3 gives " · checked 3d ago".
        val daysSince = VersionStore.daysSinceLastCheck(this)
        val timeSuffix = when {
            daysSince == null -> ""
            daysSince == 0L   -> " · checked today"
            else              -> " · checked ${daysSince}d ago"
        }

        val versionState = VersionStore.getVersionState(this)
        // The download button appears only for OUTDATED; every other state hides it.
        btnDownloadUpdate.visibility = if (versionState == VersionState.OUTDATED) View.VISIBLE else View.GONE

        // Only UP_TO_DATE and OFFLINE_LOCKED append the time suffix.
        when (versionState) {
            VersionState.UP_TO_DATE -> {
                tvVersionStatus.text = "Up to date$timeSuffix"
                tvVersionStatus.setTextColor(androidx.core.content.ContextCompat.getColor(this, android.R.color.holo_green_dark))
            }
            VersionState.OUTDATED -> {
                tvVersionStatus.text = "Update required"
                tvVersionStatus.setTextColor(androidx.core.content.ContextCompat.getColor(this, android.R.color.holo_red_dark))
            }
            VersionState.NEVER_CHECKED -> {
                tvVersionStatus.text = "Not yet verified"
                tvVersionStatus.setTextColor(androidx.core.content.ContextCompat.getColor(this, android.R.color.darker_gray))
            }
            VersionState.OFFLINE_LOCKED -> {
                tvVersionStatus.text = "Verification overdue$timeSuffix"
                tvVersionStatus.setTextColor(androidx.core.content.ContextCompat.getColor(this, android.R.color.holo_red_dark))
            }
        }

        // Auto-start the download when the launching intent asks for it
        if (intent.getBooleanExtra("start_download", false)) {
            // The extra is removed from this Intent object so a later read of it in this instance
            // does not start the download again.
            intent.removeExtra("start_download") // consume the extra
            // Posting defers the call until after onCreate returns and the button is attached, so
            // the UI changes in checkForUpdate apply to a laid-out screen.
            btnDownloadUpdate.post {
                checkForUpdate()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Retry a pending install once the "Install unknown apps" permission has been granted
        pendingInstallFile?.let { file ->
            if (file.exists() && packageManager.canRequestPackageInstalls()) {
                // Cleared before installing, so a failing install is not retried on every later
                // resume.
                pendingInstallFile = null
                installApk(file)
            }
        }
    }

    /**
     * Puts the update controls back to their idle state (progress hidden, button enabled with its
     * original label) and shows the message.
     */
    fun onDownloadFailed(message: String) {
        layoutDownloadProgress.visibility = View.GONE
        btnDownloadUpdate.isEnabled = true
        btnDownloadUpdate.text = "Download update"
        Snackbar.make(btnDownloadUpdate, message, Snackbar.LENGTH_LONG).show()
    }

    fun showSnackbar(message: String) {
        Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show()
    }

    /**
     * A non-blank URL saved under "version_update_url" in "MegaSmartPreferences" skips the check
     * and downloads at once. A missing or blank value disables the button, shows "Checking…" and
     * runs updateCheckCoroutine.
     */
    fun checkForUpdate() {
        val prefs = getSharedPreferences("MegaSmartPreferences", MODE_PRIVATE)
        val savedUrl = prefs.getString("version_update_url", "") ?: ""

        if (!savedUrl.isBlank()) {
            startDownload(savedUrl)
            return
        }

        btnDownloadUpdate.isEnabled = false
        btnDownloadUpdate.text = "Checking…"

        lifecycleScope.launch {
            updateCheckCoroutine()
        }
    }

    fun startDownload(url: String) {
        // The APK always goes to one fixed name in cacheDir, and any existing copy is deleted
        // first so leftovers from an earlier download are not kept.
        val destFile = java.io.File(cacheDir, "smart_app_time_update.apk")
        if (destFile.exists()) destFile.delete()

        btnDownloadUpdate.isEnabled = false
        btnDownloadUpdate.text = "Downloading…"
        layoutDownloadProgress.visibility = View.VISIBLE
        // Indeterminate, because the total size is unknown when the download starts.
        progressDownload.isIndeterminate = true
        tvDownloadStatus.text = "Downloading update…"

        // Runs on Dispatchers.IO rather than the main thread, so the network and file work in
        // downloadFile do not block the UI.
        lifecycleScope.launch(kotlinx.coroutines.Dispatchers.IO) {
            downloadFile(url, destFile)
        }
    }

    /**
     * When install permission is missing, the user is sent to the system's per-app "Install
     * unknown apps" screen for this package and the file is kept for onResume; otherwise the
     * installer is opened on a content URI.
     */
    fun installApk(file: java.io.File) {
        // Android 8+ requires explicit per-app permission to install APKs
        if (!packageManager.canRequestPackageInstalls()) {
            pendingInstallFile = file
            startActivity(
                android.content.Intent(
                    android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                    android.net.Uri.parse("package:$packageName")
                )
            )
            return
        }
        try {
            // The authority "$packageName.provider" has to match a FileProvider declared in the
            // manifest; a mismatch or a file outside its configured paths throws, which lands in
            // the catch below.
            val uri = androidx.core.content.FileProvider.getUriForFile(
                this, "$packageName.provider", file
            )
            val intent = Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(uri, "application/vnd.android.package-archive")
                // Without the read grant the installer could not open the content URI; NEW_TASK
                // lets the installer start in its own task.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            startActivity(intent)
        } catch (e: Exception) {
            Snackbar.make(btnDownloadUpdate, "Could not open installer: ${e.message}", Snackbar.LENGTH_LONG).show()
        }
    }

    /**
     * Triggered by the Activate button or the keyboard Done action.
     */
    fun activateLicense() {
        // A null field becomes an empty string, and trimming makes a whitespace-only entry count
        // as empty, so it gets the inline error instead of a request.
        val key = etLicenseKey.text?.toString()?.trim().orEmpty()
        if (key.isEmpty()) {
            tilLicenseKey.error = "Please enter your license key"
            return
        }
        tilLicenseKey.error = null

        // Dismiss keyboard
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // If nothing has focus there is no window token and the keyboard is left alone.
        currentFocus?.let { imm.hideSoftInputFromWindow(it.windowToken, 0) }

        setLicenseLoading(true)
      lifecycleScope.launch { licenseKeyActivation(key) }
    }

    /**
     * Locks the activate button, unlink button and key field while a license request runs; the buy
     * and recover buttons are not affected.
     */
    fun setLicenseLoading(loading: Boolean) {
        progressLicense.visibility = if (loading) View.VISIBLE else View.GONE
        btnActivate.isEnabled = !loading
        btnUnlink.isEnabled = !loading
        etLicenseKey.isEnabled = !loading
    }

    private fun confirmUnlink() {
        MaterialAlertDialogBuilder(this)
            .setTitle("Unlink license key?")
            .setMessage(
                "This will remove your Smart App Time Premium activation from this device.\n\n" +
                "You can always re-activate it later with the same key."
            )
            .setPositiveButton("Unlink") { _, _ ->
              setLicenseLoading(true)
              // Passes the stored "active_key", or an empty string when none is stored.
              lifecycleScope.launch { exportLicenseCoroutine(licenseManager.getPrefs().getString("active_key", null).orEmpty()) }
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    /** Re-evaluates all license UI sections. */
    fun refreshLicenseUi() {
        // Three states follow: paid (Premium, regardless of any stored key), key stored but not
        // paid, and no key at all.
        val hasKey    = licenseManager.getPrefs().getString("active_key", null)
        val isLicensed = licenseManager.getPrefs().getBoolean("is_paid", false)

        if (isLicensed) {
            tvPlanValue.text = "Premium"
            layoutActivate.visibility = View.GONE
            layoutPremium.visibility = View.VISIBLE

        } else if (hasKey != null) {
            // A key is stored but not paid; keep the key input visible with that key
            tvPlanValue.text = "Free"
            layoutActivate.visibility = View.VISIBLE
            layoutPremium.visibility = View.GONE
            layoutManualKey.visibility = View.VISIBLE
            btnToggleManualKey.visibility = View.GONE
            // The stored key is written into the field so the user can retry activation without
            // retyping it.
            etLicenseKey.setText(hasKey)
            tilLicenseKey.error = null
            layoutUpsell.visibility = View.GONE
            btnShowUpsell.visibility = View.VISIBLE
            btnRecoverLicense.visibility = View.GONE

        } else {
            tvPlanValue.text = "Free"
            layoutActivate.visibility = View.VISIBLE
            layoutPremium.visibility = View.GONE
            // Show the upsell by default; manual key input is hidden until the user taps the toggle
            layoutUpsell.visibility = View.VISIBLE
            btnShowUpsell.visibility = View.GONE
            layoutManualKey.visibility = View.GONE
            btnToggleManualKey.visibility = View.VISIBLE
            btnRecoverLicense.visibility = View.VISIBLE
            // Clearing the field drops any key left over from an earlier state, for example after
            // unlinking.
            etLicenseKey.text?.clear()
            tilLicenseKey.error = null
        }
    }

    // ── Backup ────────────────────────────────────────────────────────────
    //
    // The destination picker is registered on the Activity via [createDocumentLauncher].

    private fun chooseBackupDestination() {
        // Locale.ROOT keeps the yyyy-MM-dd digits ASCII whatever the device locale is, giving
        // names like smart_app_time_backup_ followed by today's date and .json.
        val today = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.ROOT).format(java.util.Date())
        createDocumentLauncher.launch("smart_app_time_backup_$today.json")
    }

    private fun performBackup(destinationUri: Uri) {
        // Both backup and restore buttons stay disabled until BackupManager returns, so the two
        // operations cannot overlap from this screen.
        setBackupLoading(true)
        lifecycleScope.launch {
            // BackupManager returns a Result; the application context is passed instead of the
            // Activity.
            val result = BackupManager.backup(applicationContext, destinationUri)
            setBackupLoading(false)
            // Success shows a fixed message; failure shows the exception's message, or a generic
            // one when it has none.
            result.fold(
                onSuccess = {
                    Snackbar.make(btnBackup, "Backup saved.", Snackbar.LENGTH_LONG).show()
                },
                onFailure = { e ->
                    Snackbar.make(
                        btnBackup,
                        e.message ?: "Could not save backup.",
                        Snackbar.LENGTH_LONG,
                    ).show()
                },
            )
        }
    }

    // ── Restore ───────────────────────────────────────────────────────────

    private fun confirmRestore() {
        // First step of restore: this dialog, then the JSON document picker, then
        // confirmRestoreBackup. Cancelling the picker returns a null Uri and ends the flow.
        MaterialAlertDialogBuilder(this)
            .setTitle("Look for restore options?")
            .setMessage(
                "This will pick a Smart App Time backup file (.json) so you can restore it.\n\n" +
                    "You'll be asked to confirm before anything is actually restored — the " +
                    "restore itself takes a moment to open a file picker after you tap Continue.",
            )
            .setPositiveButton("Continue") { _, _ ->
                openDocumentLauncher.launch(arrayOf("application/json"))
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    /**
     * Second confirmation, shown only after a file has been picked; only its Restore button
     * reaches performRestore.
     */
    private fun confirmRestoreBackup(sourceUri: Uri) {
        MaterialAlertDialogBuilder(this)
            .setTitle("Restore this backup?")
            .setMessage(
                "This will replace your settings, sessions and saved images with the ones " +
                    "in the selected file.\n\nThe app will restart once the restore is complete.",
            )
            .setPositiveButton("Restore") { _, _ -> performRestore(sourceUri) }
            .setNegativeButton("Cancel", null)
            .show()
    }

    private fun performRestore(sourceUri: Uri) {
        setBackupLoading(true)
        lifecycleScope.launch {
            // On success the buttons are re-enabled and the app is relaunched; on failure the
            // error is shown and the screen stays open.
            val result = BackupManager.restore(applicationContext, sourceUri)
            setBackupLoading(false)
            result.fold(
                onSuccess = { restartApp() },
                onFailure = { e ->
                    Snackbar.make(
                        btnRestore,
                        e.message ?: "Restore failed.",
                        Snackbar.LENGTH_LONG,
                    ).show()
                },
            )
        }
    }

    private fun setBackupLoading(loading: Boolean) {
        btnBackup.isEnabled = !loading
        btnRestore.isEnabled = !loading
    }

    private fun restartApp() {
        // A null launch intent (no launcher activity for this package) falls back to
        // finishAffinity, which only closes this task's activities.
        val launchIntent = packageManager.getLaunchIntentForPackage(packageName)
        // CLEAR_TOP together with NEW_TASK starts the launcher activity afresh over the existing
        // task, so the app comes back up with the restored data.
        launchIntent?.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        if (launchIntent != null) {
            startActivity(launchIntent)
        } else {
            finishAffinity()
        }
    }
}
