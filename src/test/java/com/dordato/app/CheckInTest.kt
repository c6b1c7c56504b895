/*
 * Runs the time-up check-in under Robolectric, from start to finish. A timer is started through
 * TimerManager, and the app is marked as in front by a UsageStatsManager event. The test
 * WorkManager driver then releases the unique "checkin_<pkg>" work, so CheckInWorker shows its
 * overlay dialog. Tests click through that dialog, read its visible texts with Host.texts, and
 * check what AppStorage recorded, the timer left in TimerManager and the delay of the next
 * enqueued work. Static state is cleared before and after each test so no test sees another's. The
 * CheckInActivity tests build the activity with an action extra and check the same results.
 */
package com.dordato.app

import android.app.AlertDialog
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ListView
import androidx.work.Configuration
import androidx.work.Data
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.testing.WorkManagerTestInitHelper
import app.timer.MonitorServiceBridge
import app.timer.OverlayDialogManager
import app.timer.TimerManager
import com.dordato.app.models.AppReason
import com.dordato.app.models.MonitoredApp
import com.dordato.app.services.AppMonitorService
import com.dordato.app.ui.CheckInActivity
import com.dordato.app.workers.CheckInWorker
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowSystem
import storage.AppStorage
import java.time.Duration

/** Jobs 14 and 15: the check-in when a timer's time is up (CheckInWorker, its overlay) and CheckInActivity. */
@RunWith(RobolectricTestRunner::class)
// App code reads the test clock (same list as TimerTest and MonitorServiceTest, so they share one sandbox).
@Config(instrumentedPackages = ["app.", "storage.", "com.dordato.app.services", "com.dordato.app.receivers", "com.dordato.app.workers"])
class CheckInTest {
    private val app = RuntimeEnvironment.getApplication()
    private val pkg = "com.example.chat"
    /**
     * A getter, so each use fetches the shadow of the main looper again.
     */
    private val looper get() = shadowOf(Looper.getMainLooper())
    /**
     * A getter, so the singleton is resolved at each use; reset() nulls TimerManager.instance, and
     * the next call makes a fresh manager.
     */
    private val timers get() = TimerManager.getInstance(app)

    @Before
    fun setUp() {
        // Reset also runs before each test, because the instrumented packages share one sandbox
        // with other test classes whose static state may still be set.
        reset()
        ShadowSettings.setCanDrawOverlays(true)
        // SynchronousExecutor runs CheckInWorker inline as soon as the test driver marks its delay
        // as met, so a single looper idle afterwards shows the dialog.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        // Two reasons of 10 and 5 minutes are stored; the first is the one every timer here uses,
        // and the second shows up in the change-reason list.
        AppStorage(app).saveMonitoredApps(listOf(MonitoredApp(pkg, "Chat",
            listOf(AppReason("Reply to Ann", 10.0, 0), AppReason("Check news", 5.0, 0)))))
    }

    @After
    fun tearDown() {
        reset()
        // Closing the work database lets the next test's initializeTestWorkManager start with no
        // enqueued check-ins.
        WorkManagerTestInitHelper.closeWorkDatabase()
    }

    private fun reset() {
        // These fields are static, so they outlive each test instance and must be cleared by hand.
        TimerManager.instance = null
        CheckInWorker.pendingChecks.clear()
        AppMonitorService.isShowingCheckIn = false
        AppMonitorService.recentlyFinishedTimers.clear()
        MonitorServiceBridge.clearCheckInContext()
    }

    /** A 10-minute timer for "Reply to Ann", one minute of it used. */
    private fun startTimer() {
        timers.showNotification(pkg, "Chat", "Reply to Ann", 10.0, false)
        // One minute passes on the test clock, so 60 s count as used; the activity tests expect
        // exactly 60, and the overlay finish test expects at least 60.
        looper.idleFor(Duration.ofMinutes(1))
    }

    /** The app came to the front a moment ago, as UsageStatsManager reports it. */
    private fun inFront() = shadowOf(app.getSystemService(UsageStatsManager::class.java))
        .addEvent(pkg, ShadowSystem.currentTimeMillis() - 1000, UsageEvents.Event.MOVE_TO_FOREGROUND)

    /**
     * Only ENQUEUED entries are kept, so earlier runs of the same unique name (succeeded or
     * cancelled) are ignored and callers can use single() on the one waiting.
     */
    private fun pendingWork() = WorkManager.getInstance(app).getWorkInfosForUniqueWork("checkin_$pkg").get()
        .filter { it.state == WorkInfo.State.ENQUEUED }

    /** WorkManager runs the scheduled check-in once its delay is over. */
    private fun runCheckIn() {
        // The test driver exists only after initializeTestWorkManager; single() fails the test
        // when no check-in, or more than one, is waiting.
        WorkManagerTestInitHelper.getTestDriver(app)!!.setInitialDelayMet(pendingWork().single().id)
        // The overlay is posted to the main looper, so the looper is idled before it can be read.
        looper.idle()
    }

    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog
    /**
     * The window's decor view holds the whole dialog layout, so hidden steps drop out and only the
     * current step's texts are returned.
     */
    private fun texts() = Host.texts(dialog().window!!.decorView)
    private fun click(id: Int) {
        // The looper is idled after the click so that handlers posted by the click (step changes,
        // timers, storage writes) have run before the next assertion.
        dialog().findViewById<View>(id).performClick()
        looper.idle()
    }
    private fun type(id: Int, text: String) = dialog().findViewById<EditText>(id).setText(text)
    /** The 5-second pause still counts down at 4 s and is over by 6 s (the test clock's frames add a few ms). */
    private fun pauseFiveSeconds() {
        looper.idleFor(Duration.ofSeconds(4))
        // A single text means only the countdown is on screen and the next step has not appeared
        // early.
        assertTrue(texts().single().startsWith("Please pause for"))
        // This brings the total to 6 s, past the 5 s pause, so the time-choice step is showing.
        looper.idleFor(Duration.ofSeconds(2))
    }
    /**
     * Reason text maps to total seconds; with duplicate reasons, associate keeps the last entry.
     */
    private fun usage() = AppStorage(app).loadUsageStats().associate { it.reason to it.totalSeconds }

    @Test
    fun continueOnce_pausesFiveSeconds_thenMinutesRecordUsageAndStartNewTimer() {
        startTimer()
        inFront()
        runCheckIn()
        assertEquals(listOf("You opened Chat to", "Reply to Ann", "Did you accomplish what you came for?",
            "Finish", "Continue", "Change reason"), texts())
        // The flag stays true while the overlay is up, which is what makes the worker wait at 256.
        assertTrue(AppMonitorService.isShowingCheckIn)

        click(R.id.btn_continue)
        // With no earlier Continue counted in pendingChecks, the pause is 5 seconds.
        assertEquals(listOf("Please pause for 5 seconds"), texts())
        pauseFiveSeconds()
        assertEquals(listOf("Need more time for Chat?", "You came here to: Reply to Ann"), texts().take(2))

        click(R.id.btn_extend_3)
        // Usage records 600 s, the full 10-minute block, not just the 60 s that actually passed.
        assertEquals(600, usage()["Reply to Ann"])
        assertEquals(3.0, timers.activeTimers[pkg]!!.durationMinutes, 0.0)
        // The 3-minute extension becomes the next check-in's delay: 3 × 60 000 = 180 000 ms.
        assertEquals(180_000L, pendingWork().single().initialDelayMillis)
        assertFalse(AppMonitorService.isShowingCheckIn)
    }

    @Test
    fun continueAgain_asksToRetypeTheReason_thenPausesThirtySeconds() {
        // A count of 1 makes this Continue the second of the session, which asks for the reason to
        // be typed again before the time choice.
        CheckInWorker.pendingChecks[pkg] = 1 // one Continue made earlier in this session
        startTimer()
        inFront()
        runCheckIn()
        click(R.id.btn_continue)
        // The prompt ends with the reason after a blank line.
        assertTrue(texts()[0].endsWith("\n\nReply to Ann"))
        type(R.id.et_retype_reason, "Reply to Bob")
        click(R.id.btn_retype_confirm)
        assertTrue("That doesn't match. Please try again." in texts())
        // This differs from the stored reason only in case and surrounding spaces, and it is
        // accepted, so the comparison ignores both.
        type(R.id.et_retype_reason, " reply to ann ")
        click(R.id.btn_retype_confirm)
        assertEquals("Need more time for Chat?", texts()[0])

        click(R.id.btn_extend_1)
        looper.idleFor(Duration.ofMinutes(1))
        inFront()
        runCheckIn()
        click(R.id.btn_continue)
        // On the following Continue no retype is asked, and the pause grows to 30 seconds.
        assertEquals(listOf("Please pause for 30 seconds"), texts())
    }

    @Test
    fun finish_celebrates_thenFinishesTimerAndStoresSessionAndTimingStats() {
        startTimer()
        inFront()
        runCheckIn()
        click(R.id.btn_finish)
        // The celebration replaces the question, so its message is the last visible text.
        val message = texts().last() // the icon and a message replace the question
        assertTrue(message in OverlayDialogManager(app).celebrationMessages.map { it.message })
        // The timer is still running while the celebration shows; it ends only when the overlay
        // closes.
        assertTrue(timers.hasTimer(pkg))

        // The celebration lasts 2.2 s; after that the dialog is gone and the timer is finished.
        looper.idleFor(Duration.ofMillis(2200))
        assertFalse(dialog().isShowing)
        assertFalse(timers.hasTimer(pkg))
        val session = AppStorage(app).loadUsageSessions().single()
        assertEquals("Reply to Ann", session.reason)
        assertTrue(session.accumulatedSeconds >= 60)
        // Timing stats are a JSON object keyed "<package>|<reason>", each entry holding a count of
        // finishes.
        val timing = JSONObject(AppStorage(app).prefs.getString("reason_timing_stats", "{}")!!)
        assertEquals(1, timing.getJSONObject("$pkg|Reply to Ann").getInt("count"))
        // Finishing cancels the pending check-in, so no enqueued work remains.
        assertTrue(pendingWork().isEmpty())
        assertFalse(AppMonitorService.isShowingCheckIn)
    }

    @Test
    fun homeKeyOrLauncherInFront_endTheCheckInLikeFinish() {
        startTimer()
        inFront()
        runCheckIn()
        // This broadcast is what the system sends when the Home key is pressed.
        val home = Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey")
        app.sendBroadcast(home) // right after opening: the overlay's own navigation, ignored
        // Two seconds pass so the second broadcast no longer counts as coming right after the
        // overlay opened.
        looper.idleFor(Duration.ofSeconds(2))
        // The question is still shown, so the first broadcast was ignored.
        assertEquals("Did you accomplish what you came for?", texts()[2])
        app.sendBroadcast(home)
        looper.idleFor(Duration.ofSeconds(3)) // delivery, then the 2.2 s celebration
        assertFalse(timers.hasTimer(pkg))

        // A second round tests the launcher path with a new timer.
        startTimer()
        inFront()
        runCheckIn()
        // The launcher event is dated 1 s ahead of the clock, so it is later than the app's
        // foreground event and the launcher reads as the app in front.
        shadowOf(app.getSystemService(UsageStatsManager::class.java))
            .addEvent("com.android.launcher3", ShadowSystem.currentTimeMillis() + 1000, UsageEvents.Event.ACTIVITY_RESUMED)
        looper.idleFor(Duration.ofSeconds(5)) // polls at 1.5 s and 2 s see the launcher, then the celebration
        assertFalse(timers.hasTimer(pkg))
        // One session is stored for each round, the home-key finish and the launcher finish.
        assertEquals(2, AppStorage(app).loadUsageSessions().size)
    }

    @Test
    fun changeReason_toStoredReason_recordsOldAndRestartsWithNew() {
        startTimer()
        inFront()
        runCheckIn()
        click(R.id.btn_change_reason)
        // The list shows the stored reasons in stored order.
        assertEquals(listOf("Choose a reason for Chat", "Reply to Ann", "Check news"), texts().take(3))
        val list = dialog().findViewById<ListView>(R.id.reasons_change_list)
        // Position 1 is the second stored reason.
        shadowOf(list).performItemClick(1)
        looper.idle()
        assertEquals("You came here to: Check news", texts()[1])

        click(R.id.btn_extend_1)
        // Only the old reason is recorded, with its full 600 s block; the new reason has none yet.
        assertEquals(mapOf("Reply to Ann" to 600), usage())
        val timer = timers.activeTimers[pkg]!!
        assertEquals("Check news", timer.reasonText)
        assertEquals(1.0, timer.durationMinutes, 0.0)
        // The 1-minute extension sets both the new timer's length and the next delay, 60 000 ms.
        assertEquals(60_000L, pendingWork().single().initialDelayMillis)
    }

    @Test
    fun changeReason_toTypedReason_needsText_andStoresIt() {
        startTimer()
        inFront()
        runCheckIn()
        click(R.id.btn_change_reason)
        click(R.id.btn_new_reason)
        assertEquals("Add a new reason for Chat", texts()[0])
        // Continuing with an empty field shows an error and stays on this step.
        click(R.id.btn_new_reason_continue)
        assertTrue("Please enter a reason" in texts())
        type(R.id.et_new_reason, "Pay bills")
        click(R.id.btn_new_reason_continue)

        click(R.id.btn_extend_5)
        // The typed reason is appended after the two stored ones.
        assertEquals(listOf("Reply to Ann", "Check news", "Pay bills"), AppStorage(app).getReasonsForPackage(pkg).map { it.text })
        // The new reason is stored with the extension chosen for it, 5 minutes.
        assertEquals(5.0, AppStorage(app).getReasonsForPackage(pkg)[2].durationMinutes, 0.0)
        assertEquals(mapOf("Reply to Ann" to 600), usage())
        assertEquals("Pay bills", timers.activeTimers[pkg]!!.reasonText)
    }

    @Test
    fun worker_waitsWhilePausedOrAnotherCheckInShows() {
        startTimer()
        // After one minute of a 10-minute timer, 9 minutes remain.
        timers.pauseTimer(pkg) // 9 minutes left
        inFront()
        val input = Data.Builder().putString("package_name", pkg).putString("app_name", "Chat")
            .putString("reason_text", "Reply to Ann").putDouble("delay_minutes", 10.0).build()
        // The worker is built and run directly with its input data, without the enqueued work, and
        // doWork() returns synchronously.
        TestListenableWorkerBuilder.from(app, CheckInWorker::class.java).setInputData(input).build().doWork()
        looper.idle()
        assertNull(ShadowDialog.getLatestDialog())
        // While the timer is paused the worker shows nothing and reschedules for the time left: 9
        // × 60 000 = 540 000 ms.
        assertEquals(540_000L, pendingWork().single().initialDelayMillis)

        timers.resumeTimer(pkg)
        // This flag stands for another check-in already on screen.
        AppMonitorService.isShowingCheckIn = true
        runCheckIn()
        assertNull(ShadowDialog.getLatestDialog())
        // With a check-in already showing, the worker retries after 15 s.
        assertEquals(15_000L, pendingWork().single().initialDelayMillis)
    }

    @Test
    fun worker_waitsWhileAppNotInFront_andLaterRecordsTheTimersMinutes() {
        startTimer()
        // No foreground event is recorded, so the app does not read as in front and no overlay
        // appears.
        runCheckIn()
        assertNull(ShadowDialog.getLatestDialog())
        // It retries after a delay just under 5 s (4998 ms here).
        assertEquals(4998L, pendingWork().single().initialDelayMillis)

        looper.idleFor(Duration.ofSeconds(5))
        inFront()
        runCheckIn()
        click(R.id.btn_continue)
        pauseFiveSeconds()
        click(R.id.btn_extend_1)
        // The check-in that waited still records the full 600 s block.
        assertEquals(600, usage()["Reply to Ann"])
    }

    /**
     * setup() takes the activity through create, start and resume. The package extra defaults to
     * the monitored package so one test can pass an empty one.
     */
    private fun checkInActivity(action: String, pkgExtra: String = pkg) = Robolectric.buildActivity(CheckInActivity::class.java,
        Intent(app, CheckInActivity::class.java).putExtra("action", action).putExtra("package_name", pkgExtra)
            .putExtra("app_name", "Chat").putExtra("reason_text", "Reply to Ann").putExtra("duration_minutes", 10.0)).setup().get()

    @Test
    fun activity_finish_finishesTheTimer() {
        startTimer()
        val activity = checkInActivity("finish")
        // "finish" does its work in onCreate and closes at once, with no UI.
        assertTrue(activity.isFinishing)
        assertFalse(timers.hasTimer(pkg))
        // Exactly 60 s, the minute idled in startTimer, is stored as the session.
        assertEquals(60, AppStorage(app).loadUsageSessions().single().accumulatedSeconds)
        // recentlyFinishedTimers keys have the form "<package>::<reason>".
        assertTrue("$pkg::Reply to Ann" in AppMonitorService.recentlyFinishedTimers)
    }

    @Test
    fun activity_continue_recordsTheBlockAndRestartsTheTimer() {
        startTimer()
        val activity = checkInActivity("continue")
        assertTrue(activity.isFinishing)
        assertEquals(600, usage()["Reply to Ann"])
        // The timer restarts with the same 10 minutes and the next check-in in 600 000 ms.
        assertEquals(10.0, timers.activeTimers[pkg]!!.durationMinutes, 0.0)
        assertEquals(600_000L, pendingWork().single().initialDelayMillis)
    }

    @Test
    fun activity_otherAction_showsPrompt_whoseFinishCelebratesThenFinishes() {
        startTimer()
        // The "prompt" action shows the check-in question inside the activity itself.
        val activity = checkInActivity("prompt")
        val root = activity.findViewById<View>(android.R.id.content)
        assertEquals(listOf("You opened Chat to", "Reply to Ann", "Did you accomplish what you came for?",
            "Finish", "Continue", "Change reason"), Host.texts(root))
        // checkInPackage is set while the prompt shows and cleared once it closes (320).
        assertEquals(pkg, AppMonitorService.checkInPackage)

        root.findViewById<View>(R.id.btn_finish).performClick()
        looper.idle()
        // Continue is disabled after Finish, so no other choice can be made during the
        // celebration.
        assertFalse(root.findViewById<View>(R.id.btn_continue).isEnabled)
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.celebration_container).visibility)
        assertEquals(listOf("🎉", "Nice job!"), Host.texts(root.findViewById(R.id.celebration_content)))
        // The activity stays open for the 2.2 s celebration.
        assertFalse(activity.isFinishing)
        looper.idleFor(Duration.ofMillis(2200))
        assertTrue(activity.isFinishing)
        assertFalse(timers.hasTimer(pkg))
        assertNull(AppMonitorService.checkInPackage)
    }

    @Test
    fun activity_promptsChangeReason_continuesTheTimer_andWithoutPackageCloses() {
        startTimer()
        val activity = checkInActivity("prompt")
        // Change reason in the activity records the block and continues the timer, then closes
        // without offering a list.
        activity.findViewById<View>(R.id.btn_change_reason).performClick()
        assertTrue(activity.isFinishing)
        assertEquals(600, usage()["Reply to Ann"])

        // With an empty package extra the activity closes without touching any timer.
        assertTrue(checkInActivity("finish", pkgExtra = "").isFinishing)
        assertTrue(timers.hasTimer(pkg))
    }
}
