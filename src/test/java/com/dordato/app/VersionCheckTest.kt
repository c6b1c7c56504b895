/*
 * Runs MainActivity against a StandInServer whose AppVersion reply each test sets. It then checks
 * the blocking dialog, the version entries in the preferences file, AppMonitorService's static
 * flags, any running timers and the check-in work. Setup grants permissions, installs the test
 * WorkManager and points the app at a new server. Teardown closes that server and clears the
 * static state the next test would otherwise inherit. startMain alternates main-looper idles with
 * real sleeps, so replies produced off the main thread have time to arrive. The last test calls
 * VersionChecker's comparison directly.
 */
package com.dordato.app

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.accessibility.AccessibilityEvent
import androidx.appcompat.app.AlertDialog
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import app.timer.TimerManager
import app.version.ServerBase
import app.version.VersionChecker
import app.version.VersionState
import app.version.VersionStore
import com.dordato.app.models.MonitoredApp
import com.dordato.app.services.AppMonitorService
import com.dordato.app.ui.MainActivity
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
import org.robolectric.shadows.ShadowDialog
import storage.AppStorage
import stubs.server.StandInServer

/** Job 3: the version check MainActivity runs on start and resume against the stand-in's AppVersion. */
@RunWith(RobolectricTestRunner::class)
class VersionCheckTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The preferences file in which the version check caches version_outdated,
     * version_min_required and version_last_checked_ms; the tests seed and read it directly.
     */
    private val prefs = app.getSharedPreferences("MegaSmartPreferences", Context.MODE_PRIVATE)
    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        Host.grantPermissions(app)
        WorkManagerTestInitHelper.initializeTestWorkManager(app)
        // The server is set up before any activity starts, so every check in the test goes to it.
        server = StandInServer().useForApp()
    }

    @After
    fun tearDown() {
        // Clears the statics that would otherwise make the next test start blocked, or with an old
        // service or timer manager.
        server.close()
        AppMonitorService.isAppOutdated = false
        AppMonitorService.instance = null
        TimerManager.instance = null
    }

    /** Starts MainActivity and lets its checks run until [done] holds (or 5 s pass), then settles. */
    private fun startMain(done: () -> Boolean): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        var waited = 0
        // Polls in 20 ms steps until done() holds, giving up after 5000 ms without failing.
        while (!done() && waited < 5000) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20); waited += 20 }
        // Ten more rounds, about 200 ms, let the work that follows the check settle.
        repeat(10) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        return activity
    }

    /**
     * Null when no dialog has been shown since the last reset.
     */
    private fun blockingDialog(): AlertDialog? = ShadowDialog.getLatestDialog() as AlertDialog?

    private fun texts(dialog: Dialog) = Host.texts(dialog.window!!.decorView)

    @Test
    fun belowServerMinimumBlocksWithUpdateRequiredAndCancelsCheckIns() {
        // The server's minimum, 9.9, is above the installed version, so the check must block.
        server.setVersion("9.9", "")
        // A running timer is started so the test can see that blocking cancels it and its check-in
        // work.
        TimerManager.getInstance(app).showNotification("com.example.game", "Game", "Break", 5.0, false)

        val activity = startMain { blockingDialog() != null }

        val dialog = blockingDialog()!!
        assertTrue(dialog.isShowing)
        assertTrue(texts(dialog).containsAll(listOf("Update required", "Download update")))
        assertTrue(texts(dialog).any { it.contains("update to version 9.9 or later") })
        // The dialog cannot be cancelled, so the only way out is the download button.
        assertFalse(shadowOf(dialog).isCancelable)
        assertTrue(AppMonitorService.isAppOutdated)
        assertTrue(prefs.getBoolean("version_outdated", false))
        assertEquals("9.9", prefs.getString("version_min_required", null))
        assertFalse(TimerManager.getInstance(app).hasTimer("com.example.game"))
        assertEquals(WorkInfo.State.CANCELLED,
            WorkManager.getInstance(app).getWorkInfosForUniqueWork("checkin_com.example.game").get().single().state)

        // "Download update" opens the download page and closes the app's activities.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://updates.example/download", opened.dataString)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun upToDateShowsNothing() {
        // A minimum of 1.0 is met, so the state becomes UP_TO_DATE and no dialog appears.
        server.setVersion("1.0", "")

        startMain { VersionStore.getVersionState(app) == VersionState.UP_TO_DATE }

        assertEquals(VersionState.UP_TO_DATE, VersionStore.getVersionState(app))
        assertNull(ShadowDialog.getLatestDialog())
        assertFalse(AppMonitorService.isAppOutdated)
        // Shows the state came from an AppVersion request to the server and not from a cached
        // value.
        assertTrue(server.requests.any { it.startsWith("GET /api/AppVersion") })
    }

    @Test
    fun outdatedServiceBringsMainActivityOverMonitoredApps() {
        AppStorage(app).saveMonitoredApps(listOf(MonitoredApp("com.example.game", "Game", emptyList())))
        // commit() writes the flag at once, before the service reads it when it connects.
        prefs.edit().putBoolean("version_outdated", true).commit()
        val service = Robolectric.buildService(AppMonitorService::class.java).create().get()
        // Connecting reads the cached flag, which sets isAppOutdated without any request to the
        // server.
        service.onServiceConnected()
        assertTrue(AppMonitorService.isAppOutdated)

        fun event(pkg: String) = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED).apply { packageName = pkg }
        service.onAccessibilityEvent(event("com.example.other"))
        // An event from an unmonitored package starts nothing.
        assertNull(shadowOf(service).nextStartedActivity)
        service.onAccessibilityEvent(event("com.example.game"))
        // A window change in a monitored package brings MainActivity forward.
        assertEquals(MainActivity::class.java.name, shadowOf(service).nextStartedActivity.component!!.className)
    }

    @Test
    fun cachedOutdatedFlagBlocksAtOnceUntilTheInstalledVersionMeetsIt() {
        // A cached flag with a minimum of 2.0 blocks at once, and the dialog names that version.
        prefs.edit().putBoolean("version_outdated", true).putString("version_min_required", "2.0").commit()
        server.setVersion("1.0", "")

        startMain { blockingDialog() != null }
        assertTrue(texts(blockingDialog()!!).any { it.contains("update to version 2.0 or later") })
        // No request is sent while the cached block applies.
        assertTrue(server.requests.isEmpty())

        // A cached minimum the installed 1.0 meets is cleared and the server is asked again.
        ShadowDialog.reset()
        prefs.edit().putString("version_min_required", "1.0").commit()
        startMain { VersionStore.getVersionState(app) == VersionState.UP_TO_DATE }
        assertNull(ShadowDialog.getLatestDialog())
        assertFalse(prefs.getBoolean("version_outdated", true))
        assertTrue(server.requests.any { it.startsWith("GET /api/AppVersion") })
    }

    @Test
    fun unreachableServerBlocksOnlyOnceTheOfflineLockIsReached() {
        // The base URL of a server that is already closed, so every request to it fails to
        // connect.
        val closed = StandInServer()
        val closedBase = closed.baseUrl()
        closed.close()
        // The system property ServerBase.PROPERTY sends the app to that closed address for the
        // rest of this test.
        System.setProperty(ServerBase.PROPERTY, closedBase)

        // Never checked: nothing is blocked and nothing recorded, so the next start retries.
        startMain { false }
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals(VersionState.NEVER_CHECKED, VersionStore.getVersionState(app))

        // Last successful check more than two minutes ago: the generic "Update required" dialog.
        prefs.edit().putLong("version_last_checked_ms", System.currentTimeMillis() - 3 * 60_000L).commit()
        startMain { blockingDialog() != null }
        // With no minimum cached, the dialog asks for the latest version instead of naming one.
        assertTrue(texts(blockingDialog()!!).any { it.contains("download the latest version") })
        assertTrue(AppMonitorService.isAppOutdated)
    }

    @Test
    fun versionsCompareByNumericSegments() {
        // A missing segment counts as 0, so "1.2" is older than "1.2.1" but not older than
        // "1.2.0".
        assertTrue(VersionChecker.isVersionOlder("1.2", "1.2.1"))
        // Segments compare as numbers, so 10 is above 9.
        assertFalse(VersionChecker.isVersionOlder("1.10", "1.9"))
        assertFalse(VersionChecker.isVersionOlder("1.2", "1.2.0"))
        // A segment that is not a number compares below 1.
        assertTrue(VersionChecker.isVersionOlder("1.x", "1.1"))
    }
}
