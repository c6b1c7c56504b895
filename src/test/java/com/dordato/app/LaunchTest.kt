/*
 * Tests the launch path. MainActivity sends the user to PermissionsActivity and finishes when a
 * permission is missing; otherwise it shows the stored monitored apps in a grid, or an empty
 * state. It also asks whether to remove monitored apps that are no longer installed. Each test
 * starts a StandInServer and sets usage access to errored, so permissions come only from
 * Host.grantPermissions. startMain saves apps before building the activity and then settles its
 * background work. PermissionsActivity tests check that each card opens its settings screen, that
 * granted cards are marked, and that Main opens once all four are granted.
 */
package com.dordato.app

import android.Manifest
import android.app.AppOpsManager
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Process
import android.provider.Settings
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.timer.TimerManager
import com.dordato.app.models.MonitoredApp
import com.dordato.app.services.AppMonitorService
import com.dordato.app.ui.MainActivity
import com.dordato.app.ui.PermissionsActivity
import com.google.android.material.card.MaterialCardView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings
import stubs.server.StandInServer
import storage.AppStorage

/** Jobs 1, 2 and 4: the launch gate, the permissions screen and the monitored-apps grid. */
@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * This is created by each test's setup and closed in reset.
     */
    private lateinit var server: StandInServer
    /**
     * One drawable instance is shared, so the grid test can compare icons by identity.
     */
    private val icon = ColorDrawable(Color.BLUE)

    @Before
    fun startServer() {
        server = StandInServer().useForApp()
        server.setVersion("1.0", "")
        // Robolectric reads usage access as allowed until told otherwise.
        app.getSystemService(AppOpsManager::class.java).setMode(
            AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.packageName, AppOpsManager.MODE_ERRORED)
    }

    @After
    fun reset() {
        server.close()
        // These statics outlive the test instance and would leak into the next test.
        TimerManager.instance = null
        AppMonitorService.isAppOutdated = false
    }

    private fun settle() = Host.settle()

    private fun install(pkg: String, label: String) = Host.install(app, pkg, label, icon)

    /**
     * Apps are saved before the activity is built so that its first load sees them; setup() takes
     * it to resumed, and settle lets posted work finish.
     */
    private fun startMain(vararg apps: MonitoredApp): ActivityController<MainActivity> {
        AppStorage(app).saveMonitoredApps(apps.toList())
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        settle()
        return controller
    }

    @Test
    fun missingPermissionsOpenPermissionsScreen() {
        Host.grantPermissions(app)
        // Everything is granted except the overlay; one missing permission is enough to redirect.
        ShadowSettings.setCanDrawOverlays(false)
        val activity = startMain().get()
        assertEquals(PermissionsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun grantedShowsGridOfStoredApps() {
        Host.grantPermissions(app)
        install("com.example.notes", "Notes")
        install("com.example.maps", "Maps")
        val activity = startMain(MonitoredApp("com.example.notes", "Notes", emptyList()),
            MonitoredApp("com.example.maps", "Maps", emptyList())).get()
        val list = activity.findViewById<RecyclerView>(R.id.rv_apps_list)
        assertEquals(View.VISIBLE, list.visibility)
        assertEquals(2, list.adapter!!.itemCount)
        assertEquals(2, (list.layoutManager as GridLayoutManager).spanCount)
        // Each card shows the app label plus Stats and Reasons buttons.
        assertTrue(Host.texts(list).containsAll(listOf("Notes", "Maps", "Stats", "Reasons")))
        val holder = list.findViewHolderForAdapterPosition(0)!!
        // The image must be the very drawable installed for the package, not merely an equal one.
        assertTrue(holder.itemView.findViewById<android.widget.ImageView>(R.id.iv_app_icon).drawable === icon)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.layout_empty_state).visibility)
    }

    @Test
    fun grantedWithNoAppsShowsEmptyState() {
        Host.grantPermissions(app)
        val activity = startMain().get()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.layout_empty_state).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.rv_apps_list).visibility)
        // With no apps and all permissions granted there is no redirect, only the empty state.
        assertTrue(shadowOf(activity).nextStartedActivity == null)
    }

    @Test
    fun permissionRevokedWhileAwayReturnsToPermissionsScreen() {
        Host.grantPermissions(app)
        val controller = startMain()
        ShadowSettings.setCanDrawOverlays(false)
        // Pausing and resuming triggers the permission check again, which finds the overlay now
        // missing.
        controller.pause().resume()
        settle()
        assertEquals(PermissionsActivity::class.java.name,
            shadowOf(controller.get()).nextStartedActivity.component?.className)
        assertTrue(controller.get().isFinishing)
    }

    /**
     * This keeps the controller from uninstalledDialog, so tests can pause and resume the same
     * activity.
     */
    private lateinit var main: ActivityController<MainActivity>

    /**
     * "com.example.gone" is never installed, so it is the only app the dialog should name.
     */
    private fun uninstalledDialog(): AlertDialog {
        Host.grantPermissions(app)
        install("com.example.notes", "Notes")
        main = startMain(MonitoredApp("com.example.notes", "Notes", emptyList()),
            MonitoredApp("com.example.gone", "Gone", emptyList()))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val texts = Host.texts(dialog.window!!.decorView)
        // The texts are passed as the failure message so a failure shows what the dialog held.
        assertTrue(texts.toString(), "Remove uninstalled apps?" in texts)
        assertTrue(texts.any { "Gone" in it } && texts.none { "Notes" in it })
        return dialog
    }

    @Test
    fun uninstalledAppRemoveDropsIt() {
        val dialog = uninstalledDialog()
        // The positive button removes the missing app and keeps the installed one.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
        assertEquals(listOf("com.example.notes"), AppStorage(app).loadMonitoredApps().map { it.packageName })
        assertFalse(dialog.isShowing)
    }

    @Test
    fun uninstalledAppKeepKeepsItAndStopsAsking() {
        val dialog = uninstalledDialog()
        assertEquals("Keep", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).text.toString())
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        settle()
        // Keep leaves both apps stored.
        assertEquals(2, AppStorage(app).loadMonitoredApps().size)
        // The grid still lists it, and a later refresh (on resume) asks no more.
        main.pause().resume()
        settle()
        assertEquals(2, main.get().findViewById<RecyclerView>(R.id.rv_apps_list).adapter!!.itemCount)
        // The latest dialog is still the dismissed one, so the resume raised no new dialog.
        assertTrue(ShadowDialog.getLatestDialog() === dialog && !dialog.isShowing)
    }

    @Test
    fun uninstalledAppDialogCancelledAsksAgainOnResume() {
        val dialog = uninstalledDialog()
        // Cancelling is not an answer: storage is unchanged and the next resume asks again.
        dialog.cancel()
        settle()
        main.pause().resume()
        settle()
        val again = ShadowDialog.getLatestDialog()
        assertTrue(again !== dialog && again.isShowing)
        assertEquals(2, AppStorage(app).loadMonitoredApps().size)
    }

    private fun card(activity: PermissionsActivity, id: Int) = activity.findViewById<MaterialCardView>(id)

    @Test
    fun permissionCardsOpenTheirSettings() {
        val activity = Robolectric.buildActivity(PermissionsActivity::class.java).setup().get()
        val shadow = shadowOf(activity)
        // Each card has its own permission_button; this local helper clicks the one on the given
        // card.
        fun click(id: Int) = card(activity, id).findViewById<View>(R.id.permission_button).performClick()
        click(R.id.card_usage_stats)
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadow.nextStartedActivity.action)
        click(R.id.card_accessibility)
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadow.nextStartedActivity.action)
        click(R.id.card_overlay)
        val overlay = shadow.nextStartedActivity
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.action)
        // The overlay settings intent carries a "package:" URI naming this app.
        assertEquals("package:" + app.packageName, overlay.dataString)
        click(R.id.card_notification)
        // Notifications are requested as a runtime permission, not through a settings screen.
        assertTrue(Manifest.permission.POST_NOTIFICATIONS in shadow.lastRequestedPermission.requestedPermissions)
        // The battery card has no separate button; the whole card is clicked.
        card(activity, R.id.card_battery_top).performClick()
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, shadow.nextStartedActivity.action)
    }

    @Test
    fun permissionsScreenMarksGrantedCardsAndOpensMainWhenAllFour() {
        val controller = Robolectric.buildActivity(PermissionsActivity::class.java).setup()
        val activity = controller.get()
        fun checkShown(id: Int) = card(activity, id).findViewById<View>(R.id.permission_check).visibility == View.VISIBLE
        val gray = ContextCompat.getColor(app, R.color.gray)
        assertFalse(checkShown(R.id.card_overlay))
        // An ungranted required card has a gray outline, while the battery card is outlined
        // orange.
        assertEquals(gray, card(activity, R.id.card_overlay).strokeColor)
        assertEquals(ContextCompat.getColor(app, R.color.orange), card(activity, R.id.card_battery_top).strokeColor)

        ShadowSettings.setCanDrawOverlays(true)
        // The refresh button checks the status again without a resume.
        activity.findViewById<View>(R.id.btn_refresh_status).performClick()
        assertTrue(checkShown(R.id.card_overlay))
        // A granted card hides its button and turns green.
        assertEquals(View.GONE, card(activity, R.id.card_overlay).findViewById<View>(R.id.permission_button).visibility)
        assertEquals(ContextCompat.getColor(app, R.color.green), card(activity, R.id.card_overlay).strokeColor)
        assertFalse(checkShown(R.id.card_accessibility))
        assertEquals(gray, card(activity, R.id.card_accessibility).strokeColor)
        // Three required permissions are still missing, so nothing opens and the screen stays.
        assertTrue(shadowOf(activity).nextStartedActivity == null)
        assertFalse(activity.isFinishing)

        Host.grantPermissions(app)
        // Resume checks the status again; with all four granted it shows the success layout,
        // starts MainActivity and finishes.
        controller.pause().resume()
        assertTrue(listOf(R.id.card_usage_stats, R.id.card_accessibility, R.id.card_notification).all { checkShown(it) })
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.success_layout).visibility)
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertTrue(activity.isFinishing)
    }
}
