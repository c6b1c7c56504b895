package com.dordato.app.ui

import android.Manifest
import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import app.timer.PermissionClickListener
import app.ui.handlers.PermissionRequestAction
import androidx.core.content.ContextCompat
import com.google.android.material.card.MaterialCardView
import com.dordato.app.R
import com.dordato.app.services.AppMonitorService
import androidx.appcompat.app.AppCompatActivity

/**
 * Setup screen for the four required permissions plus an optional battery-optimization card.
 * Status is read fresh on every resume, and once the four are granted it hands off to
 * MainActivity.
 */
class PermissionsActivity : AppCompatActivity() {

    // UI Components
    lateinit var permissionsLayout: View
    lateinit var successLayout: View

    lateinit var cardUsageStats: MaterialCardView
    lateinit var cardAccessibility: MaterialCardView
    lateinit var cardNotification: MaterialCardView
    lateinit var cardOverlay: MaterialCardView

    lateinit var btnRefresh: Button

    lateinit var batteryTopContainer: View
    lateinit var batteryBottomContainer: View
    /**
     * Null until the first refresh; reassigned on each refresh to whichever battery card is
     * visible.
     */
    var batteryCard: MaterialCardView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_permissions)

        supportActionBar?.hide()

        // Initialize views
        successLayout = findViewById(R.id.success_layout)
        btnRefresh = findViewById(R.id.btn_refresh_status)

        // Initialize permission cards
        permissionsLayout = findViewById(R.id.permissions_layout)
        cardUsageStats = findViewById(R.id.card_usage_stats)
        cardAccessibility = findViewById(R.id.card_accessibility)
        cardNotification = findViewById(R.id.card_notification)
        cardOverlay = findViewById(R.id.card_overlay)
        batteryTopContainer = findViewById(R.id.battery_top_container)
        batteryBottomContainer = findViewById(R.id.battery_bottom_container)

        btnRefresh.setOnClickListener {
            refreshPermissionStatus()
        }

        // Set up Usage Stats card
        val usageStatsRequestAction = PermissionRequestAction(
            this,
            4
        )
        // Card and inner button share one request action; the first listener argument differs for
        // each of the ten listeners on this screen.
        cardUsageStats.setOnClickListener(
            PermissionClickListener(
                1,
                usageStatsRequestAction
            )
        )
        cardUsageStats.findViewById<Button>(R.id.permission_button)
            .setOnClickListener(
                PermissionClickListener(
                    2,
                    usageStatsRequestAction
                )
            )

        // Set up Accessibility Service card
        val accessibilityRequestAction = PermissionRequestAction(
            this,
            1
        )
        cardAccessibility.setOnClickListener(
            PermissionClickListener(
                3,
                accessibilityRequestAction
            )
        )
        cardAccessibility.findViewById<Button>(R.id.permission_button)
            .setOnClickListener(
                PermissionClickListener(
                    4,
                    accessibilityRequestAction
                )
            )

        // Set up Notification card
        val notificationRequestAction = PermissionRequestAction(
            this,
            2
        )
        cardNotification.setOnClickListener(
            PermissionClickListener(
                5,
                notificationRequestAction
            )
        )
        cardNotification.findViewById<Button>(R.id.permission_button)
            .setOnClickListener(
                PermissionClickListener(
                    6,
                    notificationRequestAction
                )
            )

        // Set up Overlay card
        val overlayRequestAction = PermissionRequestAction(
            this,
            3
        )
        cardOverlay.setOnClickListener(
            PermissionClickListener(
                7,
                overlayRequestAction
            )
        )
        cardOverlay.findViewById<Button>(R.id.permission_button)
            .setOnClickListener(
                PermissionClickListener(
                    8,
                    overlayRequestAction
                )
            )
    }

    /**
     * Grants happen in system settings outside this screen, so state is re-read on return.
     * onResume also follows onCreate, which gives the first render. A refresh here may finish this
     * activity.
     */
    override fun onResume() {
        super.onResume()
        // Re-check all permissions every time the user returns to this screen
        refreshPermissionStatus()
    }

    /**
     * Shows a permission card as granted or as still to be granted.
     */
    fun updateCardState(
        card: MaterialCardView,
        isGranted: Boolean,
        isBetterToDisable: Boolean
    ) {
        // Every card layout needs permission_check and permission_button, which are dereferenced
        // directly; only permission_icon may be absent.
        val icon = card.findViewById<ImageView>(R.id.permission_icon)
        val checkIcon = card.findViewById<ImageView>(R.id.permission_check)
        val button = card.findViewById<Button>(R.id.permission_button)

        if (isGranted) {
            checkIcon.visibility = View.VISIBLE
            button.visibility = View.GONE
            // The click listener stays attached, and clickability alone switches it off. It works
            // again if the permission is later revoked.
            card.isClickable = false
            card.isFocusable = false
            card.strokeColor = ContextCompat.getColor(this, R.color.green)
            icon?.setColorFilter(ContextCompat.getColor(this, R.color.green))
        } else {
            checkIcon.visibility = View.GONE
            button.visibility = View.VISIBLE
            card.isClickable = true
            card.isFocusable = true
            // Use orange as highlight only for battery permissions (isBetterToDisable = true)
            val color = if (isBetterToDisable) R.color.orange else R.color.gray
            card.strokeColor = ContextCompat.getColor(this, color)
            icon?.setColorFilter(ContextCompat.getColor(this, color))
        }
    }

    /**
     * Refreshes the state of each permission in the UI and navigates if everything is granted.
     */
    fun refreshPermissionStatus() {
        // 1. Check current status of permissions
        val appOps = getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        // From Q the check goes through unsafeCheckOpNoThrow. Earlier releases use checkOpNoThrow, which reports
        // a denial as a mode instead of throwing.
        val usageMode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            appOps.unsafeCheckOpNoThrow("android:get_usage_stats", android.os.Process.myUid(), packageName)
        } else {
            appOps.checkOpNoThrow(
                "android:get_usage_stats",
                android.os.Process.myUid(),
                packageName
            )
        }
        val hasUsageStats = usageMode == AppOpsManager.MODE_ALLOWED

        val enabledServices = Settings.Secure.getString(
            contentResolver,
            Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES
        )
        // Flattened component form used in the colon-separated setting, e.g.
        // com.dordato.app/com.dordato.app.services.AppMonitorService when packageName is
        // com.dordato.app.
        val expectedComponentName = "$packageName/${
            AppMonitorService::class.java.canonicalName
        }"

        // The setting is null when no accessibility service is enabled; that counts as not
        // granted.
        val hasAccessibility = enabledServices != null && enabledServices.contains(expectedComponentName)

        val hasOverlay = Settings.canDrawOverlays(this)

        val hasNotification = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED
        } else {
            true // Not required on older versions
        }

        // Battery optimization check
        val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
        val isIgnoringBatteryOptimizations = powerManager.isIgnoringBatteryOptimizations(packageName)

        Log.d(
            "SAT",
            "Permissions status: UsageStats=$hasUsageStats, Accessibility=$hasAccessibility, Overlay=$hasOverlay, Notifications=$hasNotification, Battery=$isIgnoringBatteryOptimizations"
        )

        // Control visibility between battery containers based on CURRENT permission status (isIgnoringBatteryOptimizations)
        if (!isIgnoringBatteryOptimizations) {
            // Battery optimization is enabled (not ignored) - show the top battery button container
            batteryTopContainer.visibility = View.VISIBLE
            batteryBottomContainer.visibility = View.GONE
            batteryCard = findViewById(R.id.card_battery_top)
        } else {
            // Battery optimization is ignored (not restricted) - show the bottom battery button container
            batteryTopContainer.visibility = View.GONE
            batteryBottomContainer.visibility = View.VISIBLE
            batteryCard = findViewById(R.id.card_battery_bottom)
        }

        // Set the click listener for the visible battery card
        batteryCard?.let { card ->
            val batteryRequestAction = PermissionRequestAction(
                this,
                0
            )
            // Listeners are re-attached on each refresh because the visible battery card can
            // switch between resumes. Setting them again replaces the previous ones.
            card.setOnClickListener(
                PermissionClickListener(
                    9,
                    batteryRequestAction
                )
            )
            card.findViewById<Button>(R.id.permission_button)
                .setOnClickListener(
                    PermissionClickListener(
                        10,
                        batteryRequestAction
                    )
                )
        }

        // 2. Update the UI of each card based on its status
        updateCardState(cardUsageStats, hasUsageStats, false)

        updateCardState(cardAccessibility, hasAccessibility, false)

        updateCardState(cardNotification, hasNotification, false)

        updateCardState(cardOverlay, hasOverlay, false)

        // isBetterToDisable only changes the ungranted color; the card still turns green once
        // optimizations are ignored.
        batteryCard?.let {
            // A battery card that is not yet granted is highlighted in orange
            updateCardState(it, isIgnoringBatteryOptimizations, isBetterToDisable = true)
        }

        // 3. Continue once all required permissions are granted (battery optimization is optional)
        val hasAllPermissions =
            hasUsageStats && hasAccessibility && hasOverlay && hasNotification

        // Must match MainActivity.hasAllPermissions, whose failure sends the user straight back
        // here.
        if (hasAllPermissions) {
            permissionsLayout.visibility = View.GONE
            successLayout.visibility = View.VISIBLE
            Log.i("SAT", "All permissions granted, navigating to MainActivity")
            startActivity(Intent(this, MainActivity::class.java))
            // finish() drops this screen from the back stack, so Back from MainActivity does not
            // return to it.
            finish()
        } else {
            permissionsLayout.visibility = View.VISIBLE
            successLayout.visibility = View.GONE
        }
    }

    companion object {
        const val DEFAULT_FLAG = 0
    }
}
