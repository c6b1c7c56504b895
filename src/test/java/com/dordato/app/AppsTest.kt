/*
 * Robolectric tests for adding and removing monitored apps and for the screens reached from the
 * main grid and toolbar. setUp installs five packages with blue icons, one of them flagged as a
 * system app, grants permissions and starts the test WorkManager. Each test seeds AppStorage
 * before building an activity, so the activity reads that data when it is set up. reset clears the
 * static TimerManager instance and the outdated flag so that one test's state does not carry into
 * the next.
 */
package com.dordato.app

import android.content.pm.ApplicationInfo
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.monitor.ui.InstalledAppAdapter
import androidx.work.testing.WorkManagerTestInitHelper
import app.timer.TimerManager
import com.dordato.app.models.MonitoredApp
import com.dordato.app.models.UsageSession
import com.dordato.app.services.AppMonitorService
import com.dordato.app.ui.AddAppActivity
import com.dordato.app.ui.MainActivity
import com.dordato.app.ui.ManageReasonsActivity
import com.dordato.app.ui.SettingsActivity
import com.dordato.app.ui.StatsActivity
import com.dordato.app.ui.views.ManualSpinnerView
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.textfield.TextInputEditText
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowPopupMenu
import stubs.server.StandInServer
import storage.AppStorage
import java.time.Duration
import java.util.Date

/** Jobs 5-7: add an app, remove an app, and the card's and toolbar's ways to the other screens. */
@RunWith(RobolectricTestRunner::class)
class AppsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val storage by lazy { AppStorage(app) }
    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        server = StandInServer().useForApp()
        server.setVersion("1.0", "")
        Host.grantPermissions(app)
        WorkManagerTestInitHelper.initializeTestWorkManager(app)
        install("com.whatsapp", "WhatsApp")
        install("com.example.notes", "Notes")
        install("com.example.maps", "Maps")
        // The lowercase label checks that sorting ignores case: "atlas" has to come before
        // "Notes".
        install("com.example.atlas", "atlas")
        // This system-flagged package must not appear in the add list.
        install("com.example.system", "System", ApplicationInfo.FLAG_SYSTEM)
    }

    @After
    fun reset() {
        server.close()
        // TimerManager.instance is static, so a timer created in one test would otherwise outlive
        // it.
        TimerManager.instance = null
        AppMonitorService.isAppOutdated = false
    }

    private fun settle() = Host.settle()

    private fun install(pkg: String, label: String, appFlags: Int = 0) =
        Host.install(app, pkg, label, ColorDrawable(Color.BLUE), appFlags)

    private fun startMain(vararg apps: MonitoredApp): ActivityController<MainActivity> {
        // Apps are saved before the activity is built, so setup() loads them into the grid.
        storage.saveMonitoredApps(apps.toList())
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        settle()
        return controller
    }

    private fun grid(main: MainActivity) = main.findViewById<RecyclerView>(R.id.rv_apps_list)

    /**
     * Header rows such as "SUGGESTED" are adapter items too, so they appear in the returned names.
     */
    private fun rows(add: AddAppActivity) = (add.recyclerView.adapter as InstalledAppAdapter).apps.map { (it as com.dordato.app.models.InstalledApp).appName }

    @Test
    fun fabOpensAddAppAndTappedAppJoinsTheGrid() {
        val main = startMain(MonitoredApp("com.example.maps", "Maps", emptyList()))
        main.get().findViewById<View>(R.id.fab_add_app).performClick()
        val intent = shadowOf(main.get()).nextStartedActivity
        assertEquals(AddAppActivity::class.java.name, intent.component?.className)

        // Main is paused while AddAppActivity runs and resumed afterwards, the way a user would
        // return to it. The grid count after resume shows that the grid was reloaded.
        main.pause()
        val add = Robolectric.buildActivity(AddAppActivity::class.java, intent).setup().get()
        settle()
        // Suggested first, then the others by name whatever the case; the system app, the monitored
        // one and this app are left out.
        assertEquals(listOf("SUGGESTED", "WhatsApp", "OTHER APPS", "atlas", "Notes"), rows(add))
        assertTrue(Host.texts(add.recyclerView).containsAll(listOf("SUGGESTED", "WhatsApp", "com.whatsapp")))
        // Position 4 is "Notes" (0 SUGGESTED, 1 the suggested app, 2 OTHER APPS, 3 atlas). It is
        // scrolled into view first because findViewHolderForAdapterPosition returns null for rows
        // that are not laid out.
        add.recyclerView.scrollToPosition(4)
        settle()
        add.recyclerView.findViewHolderForAdapterPosition(4)!!.itemView.performClick()
        assertTrue(add.isFinishing)
        // The tapped app is added after the app that was already monitored.
        assertEquals(listOf("com.example.maps", "com.example.notes"), storage.loadMonitoredApps().map { it.packageName })

        main.resume()
        settle()
        assertEquals(2, grid(main.get()).adapter!!.itemCount)
        assertTrue("Notes" in Host.texts(grid(main.get())))
    }

    @Test
    fun addAppSpinnerSearchAndHeaderTap() {
        // With animations off, loading shows ManualSpinnerView instead of the progress bar, which
        // the checks below confirm.
        Settings.Global.putFloat(app.contentResolver, "animator_duration_scale", 0f)
        // Only create() runs here, so the loading state can be checked before the list loads on
        // resume.
        val controller = Robolectric.buildActivity(AddAppActivity::class.java).create()
        val add = controller.get()
        val spinner = add.findViewById<ManualSpinnerView>(R.id.manual_spinner)
        assertEquals(View.VISIBLE, add.findViewById<View>(R.id.loading_container).visibility)
        assertEquals(View.VISIBLE, spinner.visibility)
        assertEquals(View.GONE, add.findViewById<View>(R.id.progress_bar).visibility)
        assertEquals(View.GONE, add.recyclerView.visibility)
        controller.start().resume().visible()
        settle()
        assertEquals(View.GONE, add.findViewById<View>(R.id.loading_container).visibility)
        assertFalse(spinner.spinning)
        assertEquals(View.VISIBLE, add.recyclerView.visibility)

        val search = add.findViewById<TextInputEditText>(R.id.et_search)
        // Search ignores case and matches package names as well as labels, with surrounding spaces
        // ignored. A match keeps its section header, and no match leaves no rows at all.
        search.setText("note")
        assertEquals(listOf("Notes"), rows(add))
        search.setText(" COM.WHATS")
        assertEquals(listOf("SUGGESTED", "WhatsApp"), rows(add))
        search.setText("zzz")
        assertEquals(emptyList<String>(), rows(add))
        search.setText("")
        settle()
        // Position 0 is now a header, so tapping it neither finishes the screen nor saves an app.
        add.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertFalse(add.isFinishing)
        assertTrue(storage.loadMonitoredApps().isEmpty())
    }

    @Test
    fun removeFromCardMenuDropsAppTimerAndUsage() {
        for (pkg in listOf("com.example.notes", "com.example.maps")) {
            storage.recordUsage(pkg, pkg, "Work", 60)
            storage.saveUsageSession(UsageSession(pkg, pkg, "Work", Date(), 60, 60, true))
        }
        // The keys take the form package|reason. "com.example.notesplus" starts with the removed
        // package's name, so it checks that removal matches the whole package name and not a
        // prefix.
        storage.prefs.edit().putString("reason_timing_stats", JSONObject()
            .put("com.example.notes|Work", 1).put("com.example.notesplus|Work", 2).put("com.example.maps|Work", 3)
            .toString()).apply()
        val timers = TimerManager.getInstance(app)
        // A running timer for Notes lets the test check that removing the app also stops its
        // timer.
        timers.showNotification("com.example.notes", "Notes", "Work", 5.0, false)
        val main = startMain(MonitoredApp("com.example.notes", "Notes", emptyList()),
            MonitoredApp("com.example.maps", "Maps", emptyList())).get()

        grid(main).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.btn_overflow).performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        // The menu listener is called directly because the shadow popup is never shown for a
        // click.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.action_remove))
        settle()

        assertFalse(timers.hasTimer("com.example.notes"))
        assertEquals(listOf("com.example.maps"), storage.loadMonitoredApps().map { it.packageName })
        assertEquals(listOf("com.example.maps"), storage.loadUsageStats().map { it.packageName })
        assertEquals(listOf("com.example.maps"), storage.loadUsageSessions().map { it.packageName })
        assertEquals(setOf("com.example.notesplus|Work", "com.example.maps|Work"),
            JSONObject(storage.prefs.getString("reason_timing_stats", "{}")!!).keys().asSequence().toSet())
        assertEquals(1, grid(main).adapter!!.itemCount)
    }

    @Test
    fun statsAndReasonsButtonsOpenTheirScreensForTheApp() {
        // Six apps make the grid scroll, so the last card's buttons can be checked against the
        // floating add button.
        val main = startMain(*(listOf(MonitoredApp("com.example.notes", "Notes", emptyList())) +
            (1..5).map { MonitoredApp("com.example.app$it", "App $it", emptyList()) }).toTypedArray()).get()
        grid(main).scrollToPosition(5)
        settle()
        // Bounds are in window coordinates, so views from different parents can be compared.
        fun rect(v: View) = IntArray(2).also { v.getLocationInWindow(it) }.let { Rect(it[0], it[1], it[0] + v.width, it[1] + v.height) }
        val fab = rect(main.findViewById(R.id.fab_add_app))
        val last = grid(main).findViewHolderForAdapterPosition(5)!!.itemView
        assertTrue(listOf(R.id.btn_view_stats, R.id.btn_edit_reasons).none { Rect.intersects(rect(last.findViewById(it)), fab) })
        grid(main).scrollToPosition(0)
        settle()
        val card = grid(main).findViewHolderForAdapterPosition(0)!!.itemView
        for ((button, screen, title) in listOf(Triple(R.id.btn_view_stats, StatsActivity::class.java, "Last 7 Days"),
                Triple(R.id.btn_edit_reasons, ManageReasonsActivity::class.java, "Reasons for"))) {
            card.findViewById<View>(button).performClick()
            // Nothing starts right after the click; the screen opens within 200 ms of main-looper
            // time.
            assertTrue(shadowOf(main).nextStartedActivity == null)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            val intent = shadowOf(main).nextStartedActivity
            assertEquals(screen.name, intent.component?.className)
            assertEquals("com.example.notes", intent.getStringExtra("package_name"))
            assertEquals("Notes", intent.getStringExtra("app_name"))
            val opened = Robolectric.buildActivity(screen, intent).setup().get()
            assertEquals(title, opened.findViewById<TextView>(R.id.tv_title).text.toString())
            assertNotNull(screen.simpleName, opened.findViewById<ImageView>(R.id.iv_app_icon).drawable)
            assertFalse(opened.isFinishing)
        }
    }

    @Test
    fun toolbarItemOpensSettings() {
        val main = startMain().get()
        // performIdentifierAction runs the Settings item as if it had been chosen from the menu.
        main.findViewById<MaterialToolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_settings, 0)
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(SettingsActivity::class.java.name, intent.component?.className)
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, intent).setup().get()
        settle()
        assertFalse(settings.isFinishing)
    }
}
