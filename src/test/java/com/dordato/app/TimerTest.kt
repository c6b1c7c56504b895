/*
 * Drives TimerManager through a countdown, pause, notification tap, swipe, Cancel action and boot
 * restore, each on a fresh application set up by Monitoring.freshProcess. Time moves only through
 * idleFor, and the notification is looked up by its id, PKG.hashCode() + 2000. Notification
 * intents are played out by deliver, which builds the receiver its PendingIntent names and calls
 * onReceive directly. Results are read from AppStorage, the timer file in external storage,
 * AppMonitorService's static maps and the check-in work state.
 */
package com.dordato.app

import android.app.Application
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import androidx.work.WorkInfo
import app.timer.TimerManager
import com.dordato.app.services.AppMonitorService
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import storage.AppStorage
import storage.TimerStorage
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import com.dordato.app.Monitoring.PKG
import com.dordato.app.Monitoring.celebrating
import com.dordato.app.Monitoring.checkInWork
import com.dordato.app.Monitoring.freshProcess
import com.dordato.app.Monitoring.idleFor
import com.dordato.app.Monitoring.timerTitle

/**
 * instrumentedPackages makes Robolectric load the listed app, storage, service, receiver and
 * worker packages through its instrumenting class loader.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["app.", "storage.", "com.dordato.app.services", "com.dordato.app.receivers", "com.dordato.app.workers"])
class TimerTest {
    private lateinit var app: Application
    /**
     * Re-fetched on every access, so after freshProcess each use reaches the manager of the
     * current application.
     */
    private val timers get() = TimerManager.getInstance(app)

    @Before
    fun setUp() {
        app = freshProcess()
    }

    /**
     * The timer's notification id is the package's hashCode plus 2000; the result is null once the
     * notification has been cancelled.
     */
    private fun notification() =
        shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(PKG.hashCode() + 2000)

    private fun start(pkg: String = PKG, minutes: Double = 5.0) {
        // With the default of 5.0 minutes a timer counts down from 300 s, the figure behind the
        // -280 s delta checked later.
        timers.showNotification(pkg, "Social", "Messages", minutes, false)
        idleFor(0)
    }

    /** What the system does with a notification's PendingIntent: the broadcast reaches the receiver it names. */
    private fun deliver(pi: PendingIntent) {
        // The saved intent must name its receiver class as an explicit component, and that class
        // needs a no-argument constructor for newInstance to work.
        val intent = shadowOf(pi).savedIntent
        (Class.forName(intent.component!!.className).getDeclaredConstructor().newInstance() as BroadcastReceiver)
            .onReceive(app, intent)
        // Lets the work posted by the receiver run before the test checks the result.
        idleFor(0)
    }

    @Test
    fun countdownEndRecordsTheSessionAndRemovesTheNotification() {
        start(minutes = 1.0)
        // A 1.0-minute timer is titled "1m 0s" at start and "30s" halfway through, so whole
        // minutes show only while at least one remains.
        assertEquals("Social - 1m 0s", timerTitle(app))
        idleFor(30_000)
        assertEquals("Social - 30s", timerTitle(app))
        idleFor(30_000)
        // At 60 s the countdown ends, which removes the timer, its notification and its timer
        // file.
        assertFalse(timers.hasTimer(PKG))
        assertNull(notification())
        assertFalse(File(app.getExternalFilesDir(null), "timer_$PKG.txt").exists())
        val session = AppStorage(app).loadUsageSessions().single()
        // The finished session records the full 60 s under its reason.
        assertEquals(listOf<Any>("Messages", 60, true), listOf(session.reason, session.accumulatedSeconds, session.isFinished))
        assertEquals(60, AppStorage(app).loadUsageStats().single().totalSeconds)
        // The package is added to suppressNextIntercept once the timer ends.
        assertTrue(PKG in AppMonitorService.suppressNextIntercept)
    }

    @Test
    fun tapOnTheNotificationResumesTheTimerAndReopensTheApp() {
        // A launcher activity is registered for the package so that reopening the app resolves to
        // this component.
        val main = ComponentName(PKG, "$PKG.MainActivity")
        shadowOf(app.packageManager).apply {
            addActivityIfNotPresent(main)
            addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        }
        start("com.example.video")
        start()
        // Only PKG is paused here; the notification tap has to bring it back.
        timers.pauseTimer(PKG)
        deliver(notification()!!.contentIntent)
        assertFalse(timers.isPaused(PKG))
        // The other package's timer ends up paused, so the tap resumes only the timer whose
        // notification was used.
        assertTrue(timers.isPaused("com.example.video"))
        assertEquals(main, shadowOf(app).nextStartedActivity.component)
    }

    @Test
    fun swipingTheNotificationCancelsTheTimerWithItsUsage() {
        start()
        idleFor(20_000)
        // Swiping after 20 s removes the timer but keeps the 20 s already used, and it cancels the
        // check-in work.
        deliver(notification()!!.deleteIntent)
        assertFalse(timers.hasTimer(PKG))
        assertNull(notification())
        assertEquals(20, AppStorage(app).loadUsageStats().single().totalSeconds)
        assertEquals(WorkInfo.State.CANCELLED, checkInWork(app))
    }

    @Test
    fun cancelOnAPausedTimerCelebratesThenFinishesIt() {
        start()
        // A running timer's notification has no actions; pausing adds exactly one, Cancel.
        assertNull(notification()!!.actions)
        idleFor(20_000)
        timers.pauseTimer(PKG)
        val cancel = notification()!!.actions.single()
        assertEquals("Cancel", cancel.title.toString())
        deliver(cancel.actionIntent)
        // Right after Cancel the reason shows its celebration while the timer still exists.
        assertTrue(celebrating("Messages"))
        assertTrue(timers.hasTimer(PKG))

        // After 2.2 s the celebration is over and the timer, notification and 20 s session are all
        // final.
        idleFor(2200)
        assertFalse(timers.hasTimer(PKG))
        assertNull(notification())
        assertEquals(20, AppStorage(app).loadUsageSessions().single().accumulatedSeconds)
        val timing = JSONObject(AppStorage(app).prefs.getString("reason_timing_stats", "{}")!!).getJSONObject("$PKG|Messages")
        // The timing entry keyed "package|reason" stores used minus planned seconds, 20 - 300 =
        // -280, for one count.
        assertEquals(20 - 300 to 1, timing.getInt("totalDeltaSeconds") to timing.getInt("count"))
        // The finished timer is also listed under "package::reason" among the recently finished
        // timers.
        assertTrue(AppMonitorService.recentlyFinishedTimers.containsKey("$PKG::Messages"))
    }

    @Test
    fun pausedTimerHoldsItsTimeAndATimerStartedOverItOutlivesItsAutoExpire() {
        start()
        idleFor(20_000)
        timers.pauseTimer(PKG)
        // A minute of pause adds nothing, so both the state and the session details still hold 20
        // s.
        idleFor(60_000)
        assertEquals(20, timers.getTimerState(PKG)!!.currentTotalSeconds)
        assertEquals(20, timers.getSessionDetails(PKG)!!["totalSeconds"])
        // Starting a 120-minute timer over the paused one replaces it, and that timer is still
        // held 71 minutes later.
        start(minutes = 120.0)
        idleFor(71 * 60_000L)
        assertTrue(timers.hasTimer(PKG))
    }

    @Test
    fun bootRestoresTheTimersSavedToday() {
        val day = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        // One timer is saved with today's date and one with the date 24 hours earlier; both keep
        // the same 40 and 260 values, so the date is the only difference.
        TimerStorage(app).saveTimer(PKG, "Social", "Messages", 5.0, false, day.format(Date()), 40, 260)
        TimerStorage(app).saveTimer("com.example.video", "Video", "Watch", 5.0, false,
            day.format(Date(System.currentTimeMillis() - 86_400_000L)), 40, 260)
        // The boot broadcast alone creates the TimerManager instance.
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        idleFor(0)
        assertNotNull(TimerManager.instance)
        // A restored timer comes back paused and its notification title ends in "(Paused)".
        assertTrue(timers.isPaused(PKG))
        assertTrue(timerTitle(app)!!.endsWith("(Paused)"))
        // Yesterday's timer is dropped, and its file is deleted as well.
        assertFalse(timers.hasTimer("com.example.video"))
        assertFalse(File(app.getExternalFilesDir(null), "timer_com.example.video.txt").exists())
    }
}
