/*
 * Drives AppMonitorService directly with accessibility window-state events. Tests check the reason
 * dialog it shows for a monitored app, and then the timer, notification, check-in work and usage
 * records that follow. Monitoring.freshProcess builds the same starting state for each test:
 * static service, timer and bridge state cleared, test WorkManager, permissions granted, one
 * monitored app with two reasons, and the app clock set to wall time. The test class builds and
 * connects one service per test; front sends an event and waits past the 500 ms throttle.
 * Monitoring's helpers read back the timer notification's title, the check-in work state and
 * whether a celebration shows.
 */
package com.dordato.app

import android.app.Application
import android.app.Dialog
import android.app.NotificationManager
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import app.timer.MonitorServiceBridge
import app.timer.TimerManager
import com.dordato.app.models.AppReason
import com.dordato.app.models.MonitoredApp
import com.dordato.app.services.AppMonitorService
import com.dordato.app.ui.MainActivity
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings
import storage.AppStorage
import java.io.File
import java.time.Duration
import java.util.Date
import com.dordato.app.Monitoring.PKG
import com.dordato.app.Monitoring.celebrating
import com.dordato.app.Monitoring.checkInWork
import com.dordato.app.Monitoring.freshProcess
import com.dordato.app.Monitoring.idleFor
import com.dordato.app.Monitoring.timerTitle

/** The process and host state the monitoring tests start from, and what they read back. */
object Monitoring {
    const val PKG = "com.example.social"

    /**
     * A fresh process: no timer manager, no connected service, no interception state; test WorkManager; the permissions
     * granted. The app's clock (System.currentTimeMillis in the packages the tests instrument) is Robolectric's, set to now,
     * and drawing frames follows it instead of moving it.
     */
    fun freshProcess(): Application {
        val app = RuntimeEnvironment.getApplication()
        // The Robolectric clock starts at the wall time, which the instrumented packages read as
        // System.currentTimeMillis.
        SystemClock.setCurrentTimeMillis(Date().time)
        ShadowChoreographer.setPaused(true)
        // All of these are static, so state from an earlier test in the same sandbox would
        // otherwise carry over.
        TimerManager.instance = null
        AppMonitorService.instance = null
        AppMonitorService.isAppOutdated = false
        AppMonitorService.isShowingCheckIn = false
        AppMonitorService.checkInFinishing = false
        AppMonitorService.suppressNextIntercept.clear()
        AppMonitorService.recentlyFinishedTimers.clear()
        MonitorServiceBridge.clearCheckInContext()
        WorkManagerTestInitHelper.initializeTestWorkManager(app)
        Host.grantPermissions(app)
        // The two reasons take reasonColors 0 and 1, so a reason added later gets index 2 (see
        // 808).
        AppStorage(app).saveMonitoredApps(listOf(MonitoredApp(PKG, "Social", listOf(
            AppReason("Messages", 5.0, AppStorage.reasonColors[0]), AppReason("Check feed", 2.0, AppStorage.reasonColors[1])))))
        return app
    }

    fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * This gives the state of the first "checkin_<pkg>" work, or null if none was ever enqueued.
     */
    fun checkInWork(app: Application, pkg: String = PKG): WorkInfo.State? =
        WorkManager.getInstance(app).getWorkInfosForUniqueWork("checkin_$pkg").get().firstOrNull()?.state

    /** The celebration of [reason] shows in the latest dialog. */
    fun celebrating(reason: String): Boolean = ShadowDialog.getLatestDialog().let {
        // All three conditions must hold: the dialog is showing, it names the reason, and the
        // celebration container is visible.
        it.isShowing && it.findViewById<TextView>(R.id.tv_checkin_reason).text.toString() == reason &&
            it.findViewById<View>(R.id.celebration_container).visibility == View.VISIBLE
    }

    /**
     * The timer notification is found by id, the package's hash code plus 2000; "android.title" is
     * the standard title extra.
     */
    fun timerTitle(app: Application, pkg: String = PKG): String? =
        shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(pkg.hashCode() + 2000)
            ?.extras?.getCharSequence("android.title")?.toString()
}

@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["app.", "storage.", "com.dordato.app.services", "com.dordato.app.receivers", "com.dordato.app.workers"])
class MonitorServiceTest {
    private lateinit var app: Application
    private lateinit var service: AppMonitorService
    private val timers get() = TimerManager.getInstance(app)

    @Before
    fun setUp() {
        app = freshProcess()
        // setupService creates the service, but onServiceConnected is called explicitly, as the
        // system would on binding.
        service = Robolectric.setupService(AppMonitorService::class.java)
        service.onServiceConnected()
    }

    /** The window of [pkg] comes to the front, as the system reports it; then 600 ms pass (past the throttle). */
    private fun front(pkg: String = PKG, cls: String = "$pkg.MainActivity") {
        event(pkg, cls)
        idleFor(600)
    }

    /**
     * The default class is the package's MainActivity, so the event reads as an activity window;
     * 842 sends a dialog class instead.
     */
    private fun event(pkg: String = PKG, cls: String = "$pkg.MainActivity") =
        service.onAccessibilityEvent(AccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED).apply {
            packageName = pkg; className = cls
        })

    /** Dialogs shown so far. */
    private fun shown() = ShadowDialog.getShownDialogs().size
    private fun latest(): Dialog = ShadowDialog.getLatestDialog()
    /**
     * Idling for 0 ms runs tasks that the click posted.
     */
    private fun click(id: Int) = latest().findViewById<Button>(id).performClick().also { idleFor(0) }
    private fun pickReason(text: String) {
        val list = latest().findViewById<ListView>(R.id.reasons_list)
        // first() throws if the text is not in the list, which fails the test.
        val pos = (0 until list.adapter.count).first { list.adapter.getItem(it) == text }
        shadowOf(list).performItemClick(pos)
        idleFor(0)
    }

    @Test
    fun monitoredAppInFrontShowsItsReasonsAndPickingOneStartsTimer() {
        front()
        val dialog = latest()
        assertTrue(dialog.isShowing)
        // Showing the dialog performs no global action such as Back or Home.
        assertTrue(shadowOf(service).globalActionsPerformed.isEmpty())
        assertEquals("Social Reasonable Task", dialog.findViewById<TextView>(R.id.dialog_title).text.toString())
        val list = dialog.findViewById<ListView>(R.id.reasons_list)
        // The list order differs from the stored order, which puts Messages first.
        assertEquals(listOf("Check feed", "Messages"), (0 until list.adapter.count).map { list.adapter.getItem(it) })

        pickReason("Messages")
        assertFalse(dialog.isShowing)
        assertTrue(timers.hasTimer(PKG))
        assertEquals("Messages", timers.getTimerState(PKG)!!.reason)
        // The 5.0-minute reason gives the title "Social - 5m 0s".
        assertEquals("Social - 5m 0s", timerTitle(app))
        assertEquals("timer_channel_v2", shadowOf(app.getSystemService(NotificationManager::class.java))
            .getNotification(PKG.hashCode() + 2000).channelId)
        assertTrue(File(app.getExternalFilesDir(null), "timer_$PKG.txt").exists())
        assertEquals(WorkInfo.State.ENQUEUED, checkInWork(app))
        // Starting the timer puts the package in the service's cooldown map.
        assertTrue(service.cooldownMap.containsKey(PKG))

        // While its timer runs, the app's windows raise no dialog
        front()
        // Still only the first dialog has been shown.
        assertEquals(1, shown())
    }

    @Test
    fun noneOfTheAboveRecordsItAndCelebrates() {
        front()
        click(R.id.no_good_reason_button)
        val stat = AppStorage(app).loadUsageStats().single()
        // The "None of the Above" choice is recorded as a usage stat with 0 seconds and starts no
        // timer.
        assertEquals("None of the Above" to 0, stat.reason to stat.totalSeconds)
        assertTrue(celebrating("None of the Above"))
        assertFalse(timers.hasTimer(PKG))
        idleFor(2200)
        assertFalse(latest().isShowing)
        // After the 2.2 s celebration, the service no longer records an intercepted package.
        assertNull(service.lastInterceptedPackage)
    }

    @Test
    fun addReasonChecksItsInputThenStoresTheReasonAndStartsItsTimer() {
        front()
        click(R.id.btn_add_reason)
        val dialog = latest()
        val error = dialog.findViewById<TextView>(R.id.tv_new_reason_error)
        click(R.id.btn_new_reason_continue)
        assertEquals("Please enter a reason", error.text.toString())
        // The surrounding spaces are trimmed, as the stored reason at 808 shows.
        dialog.findViewById<EditText>(R.id.et_new_reason).setText("  Reply to Ann ")
        click(R.id.btn_new_reason_continue)
        assertEquals("Please enter minutes", error.text.toString())
        assertTrue(dialog.isShowing)

        dialog.findViewById<EditText>(R.id.et_new_reason_minutes).setText("2.5")
        click(R.id.btn_new_reason_continue)
        assertFalse(dialog.isShowing)
        assertEquals(AppReason("Reply to Ann", 2.5, AppStorage.reasonColors[2]), AppStorage(app).getReasonsForPackage(PKG).last())
        assertEquals("Reply to Ann", timers.getTimerState(PKG)!!.reason)
        // 2.5 minutes shows as "2m 30s".
        assertEquals("Social - 2m 30s", timerTitle(app))
    }

    @Test
    fun reasonFinishedWithinAMinuteOffersExtensionMinutes() {
        // A reason that finished less than a minute ago offers extension minutes instead of a new
        // timer.
        MonitorServiceBridge.recordRecentlyFinished(PKG, "Messages")
        front()
        pickReason("Messages")
        assertFalse(timers.hasTimer(PKG))
        assertTrue(Host.texts(latest().window!!.decorView).contains("Need more time for Social?"))
        click(R.id.btn_extend_3)
        assertEquals("Social - 3m 0s", timerTitle(app))
        assertTrue(timers.activeTimers[PKG]!!.isExtension)
        // The extension uses up the recently-finished entry.
        assertTrue(AppMonitorService.recentlyFinishedTimers.isEmpty())

        // An entry older than a minute is dropped and the reason starts its own timer
        timers.hideNotification(PKG)
        MonitorServiceBridge.recordRecentlyFinished(PKG, "Check feed")
        // 61 s is past the one-minute window, so the entry is stale.
        idleFor(61_000)
        service.handleReasonSelected(PKG, "Social", "Check feed", 2.0)
        idleFor(0)
        assertEquals("Social - 2m 0s", timerTitle(app))
        assertTrue(AppMonitorService.recentlyFinishedTimers.isEmpty())
    }

    @Test
    fun eventsThatRaiseNoDialog() {
        // The monitored list is extended with a package under a system prefix; the event at 841
        // must still be ignored.
        AppStorage(app).saveMonitoredApps(AppStorage(app).loadMonitoredApps() +
            MonitoredApp("com.google.android.youtube", "YouTube", emptyList()))
        front("com.example.other")               // not monitored
        front(app.packageName)                  // the app itself
        front("com.google.android.youtube")     // system prefix, even when monitored
        front(cls = "android.app.Dialog")       // a dialog window of the app, not its activity
        ShadowSettings.setCanDrawOverlays(false)
        front()                                 // no overlay permission
        ShadowSettings.setCanDrawOverlays(true)
        assertEquals(0, shown())

        // A second event within 500 ms of the last check is dropped
        event()
        event()
        assertEquals(1, shown())
    }

    @Test
    fun expiredTimerSkipsOneInterceptionOnly() {
        // A 0.5-minute timer has ended after 31 s.
        timers.showNotification(PKG, "Social", "Messages", 0.5, false)
        idleFor(31_000)
        assertFalse(timers.hasTimer(PKG))
        // The first interception after expiry is skipped; the next one shows the dialog.
        front()
        assertEquals(0, shown())
        front()
        assertEquals(1, shown())
    }

    @Test
    fun outdatedAppBringsMainActivityForwardInsteadOfTheDialog() {
        // The outdated flag is written to preferences, and the service is connected again after
        // the write.
        app.getSharedPreferences("MegaSmartPreferences", 0).edit().putBoolean("version_outdated", true).commit()
        service.onServiceConnected()
        front()
        // MainActivity is started instead of the dialog.
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertEquals(0, shown())
    }

    @Test
    fun focusAwayPausesTheTimerAndComingBackResumesIt() {
        front()
        pickReason("Messages")
        // 30 s of the 5 minutes are used before another app comes to the front.
        idleFor(30_000)
        front("com.example.other")
        assertTrue(timers.isPaused(PKG))
        // Paused with 4m 30s left, and the check-in work is cancelled while paused.
        assertEquals("Social - 4m 30s (Paused)", timerTitle(app))
        assertEquals(WorkInfo.State.CANCELLED, checkInWork(app))

        front()
        assertFalse(timers.isPaused(PKG))
        // Returning resumes the timer and enqueues the check-in again without raising a new
        // dialog.
        assertEquals(WorkInfo.State.ENQUEUED, checkInWork(app))
        assertEquals("Social - 4m 30s", timerTitle(app))
        assertEquals(1, shown())
    }

    @Test
    fun timerPausedSeventyMinutesExpiresWithItsUsage() {
        front()
        pickReason("Messages")
        idleFor(30_000)
        front("com.example.other")
        // Seventy minutes paused ends the timer and removes its notification.
        idleFor(70 * 60_000L)
        assertFalse(timers.hasTimer(PKG))
        assertNull(timerTitle(app))
        val session = AppStorage(app).loadUsageSessions().single()
        // Only the 30 s actually used is stored for the session.
        assertEquals("Messages" to 30, session.reason to session.accumulatedSeconds)
    }

    @Test
    fun systemUiOverTheAppPausesOnlyWhenAnotherAppTookTheFront() {
        front()
        pickReason("Messages")
        // The system UI on top alone does not pause the timer, even after 5 s.
        front("com.android.systemui")
        idleFor(5_000)
        assertFalse(timers.isPaused(PKG))

        front("com.android.systemui")
        // A foreground event for another app, 500 ms ahead on the uptime clock, is reported while
        // the system UI is in front.
        shadowOf(app.getSystemService(UsageStatsManager::class.java))
            .addEvent("com.example.other", SystemClock.uptimeMillis() + 500, UsageEvents.Event.MOVE_TO_FOREGROUND)
        idleFor(1_000)
        // Within a second the service sees that another app took the front and pauses the timer.
        assertTrue(timers.isPaused(PKG))
    }
}
