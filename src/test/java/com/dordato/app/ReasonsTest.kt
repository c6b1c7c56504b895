/*
 * Drives ManageReasonsActivity under Robolectric against real AppStorage preferences. Each test
 * seeds monitored apps, usage sessions or timing stats, then launches the screen through start().
 * It then acts on RecyclerView cards, the add/edit AlertDialog or the overflow popup, and checks
 * both the rendered texts and what storage holds afterwards. Card views only exist after cards()
 * idles the main looper and forces a measure and layout pass. TimerManager's shared instance is
 * cleared around each test so a timer from one test cannot reach the next.
 */
package com.dordato.app

import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.work.testing.WorkManagerTestInitHelper
import app.timer.TimerManager
import com.dordato.app.models.AppReason
import com.dordato.app.models.MonitoredApp
import com.dordato.app.models.UsageSession
import com.dordato.app.ui.ManageReasonsActivity
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textfield.MaterialAutoCompleteTextView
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
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import storage.AppStorage
import java.util.Date

/** Job 8: ManageReasonsActivity lists, adds, edits, deletes reasons and applies "Set N min". */
@RunWith(RobolectricTestRunner::class)
class ReasonsTest {
    private val pkg = "com.example.chat"
    private val app = RuntimeEnvironment.getApplication()
    private val storage = AppStorage(app)
    /**
     * Both colours come from AppStorage.reasonColors by index. The add test picks dropdown
     * position 2 and expects this same orange, so the dropdown order and this index must match.
     */
    private val blue = AppStorage.reasonColors[0]
    private val orange = AppStorage.reasonColors[2]

    @Before
    fun setUp() {
        WorkManagerTestInitHelper.initializeTestWorkManager(app) // the system runs WorkManager's start-up provider
        // With the singleton cleared, the next TimerManager.getInstance call builds a fresh
        // manager for this test.
        TimerManager.instance = null
    }

    @After
    fun tearDown() {
        // Any timer a test started is cancelled before the singleton is dropped.
        TimerManager.instance?.cancelAllTimers()
        TimerManager.instance = null
    }

    /**
     * Runs every task queued on the paused main looper. Adapter updates, dialog shows and click
     * handlers posted by the activity only take effect after this.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The monitored app is always stored under pkg. extraPkg only changes the intent extra, so
     * passing "" launches with no package while the stored data stays.
     */
    private fun start(vararg reasons: AppReason, extraPkg: String = pkg): ManageReasonsActivity {
        storage.saveMonitoredApps(listOf(MonitoredApp(pkg, "Chat", reasons.toList())))
        val intent = Intent(app, ManageReasonsActivity::class.java).putExtra("package_name", extraPkg).putExtra("app_name", "Chat")
        return Robolectric.buildActivity(ManageReasonsActivity::class.java, intent).setup().get().also { idle() }
    }

    /**
     * Both second counts of the session are set to seconds. finished=false and p let a test add
     * sessions that the averages must leave out.
     */
    private fun session(reason: String, seconds: Int, finished: Boolean = true, p: String = pkg) =
        storage.saveUsageSession(UsageSession(p, "Chat", reason, Date(), seconds, seconds, finished))

    private fun cards(a: ManageReasonsActivity): List<View> {
        idle()
        val rv = a.recyclerView
        // Robolectric does no real layout, so the RecyclerView is measured and laid out by hand at
        // 1080x4000 px to make it bind its cards. The height fits every card these tests create.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 4000)
        // A hidden list, as in the empty state, yields no cards.
        return if (rv.visibility == View.VISIBLE) (0 until rv.childCount).map { rv.getChildAt(it) } else emptyList()
    }

    private fun stored() = storage.getReasonsForPackage(pkg)
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog
    private fun field(d: AlertDialog, id: Int) = d.findViewById<EditText>(id)!!
    private fun color(d: AlertDialog) = d.findViewById<MaterialAutoCompleteTextView>(R.id.spinner_reason_color)!!
    /**
     * Idling after the click lets the dialog's handler finish its storage write and list refresh
     * before assertions run.
     */
    private fun positive(d: AlertDialog) { d.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); idle() }

    @Test
    fun listShowsDurationsAveragesSuggestionAndColour() {
        // 600 s and 660 s average to 630 s, which is 10.5 min. Its ceiling, 11, is the suggestion
        // shown as "Set 11 min".
        session("Work", 600); session("Work", 660)
        // Both extra sessions are 6000 s; if either counted, the average would not read 10.5 min,
        // so the assertions prove both are left out.
        session("Work", 6000, finished = false); session("Work", 6000, p = "com.other")
        // A timing-stats entry ("pkg|reason" key) is read on load; the screen stays right with it.
        storage.prefs.edit().putString("reason_timing_stats", """{"$pkg|Work":{"totalDeltaSeconds":120,"count":2}}""").apply()
        val a = start(AppReason("Work", 90.0, blue), AppReason("Read", 12.5, orange))
        val cards = cards(a)
        // 90.0 minutes shows as hours and minutes. The stored timing stats (120 s over 2) leave
        // the average at 10.5 min.
        assertEquals(listOf("Work", "1 hr 30 min", "Avg: ~10.5 min", "Set 11 min", "Edit"), Host.texts(cards[0]))
        // Read has no sessions, so its average is a dash and its card has no suggestion button.
        // 12.5 minutes is under an hour and keeps its decimal.
        assertEquals(listOf("Read", "12.5 min", "Avg: —", "Edit"), Host.texts(cards[1]))
        assertEquals(orange, (cards[1] as MaterialCardView).strokeColor)
        assertEquals(View.GONE, a.findViewById<View>(R.id.layout_empty_state).visibility)
    }

    @Test
    fun noReasonsShowsEmptyState() {
        val a = start()
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.layout_empty_state).visibility)
        assertEquals(listOf("No reasons yet. Tap + to add one."), Host.texts(a.findViewById(R.id.layout_empty_state)))
        assertEquals(View.GONE, a.recyclerView.visibility)
    }

    @Test
    fun emptyPackageFinishesAndToolbarNavigationGoesBack() {
        // An empty package extra makes the activity finish during setup.
        assertTrue(start(extraPkg = "").isFinishing)
        // The navigation icon is the toolbar's only ImageButton child, so clicking the first one
        // found taps the back arrow.
        val a = start(AppReason("Work", 5.0, blue))
        (0 until a.toolbar.childCount).map { a.toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
        assertTrue(a.isFinishing)
    }

    @Test
    fun setSuggestedMinutesStoresAverageRoundedUp() {
        session("Work", 600); session("Work", 660)
        val a = start(AppReason("Work", 90.0, blue))
        cards(a)[0].findViewById<View>(R.id.btn_suggestion).performClick()
        // The suggestion replaces 90.0 with the rounded-up average 11.0 and keeps the reason's
        // text and colour.
        assertEquals(listOf(AppReason("Work", 11.0, blue)), stored())
        // Once the duration equals the suggestion, the card drops the "Set 11 min" button but
        // still shows the average.
        assertEquals(listOf("Work", "11 min", "Avg: ~10.5 min", "Edit"), Host.texts(cards(a)[0]))
    }

    @Test
    fun addStoresReasonWithPickedColourAndShowsCard() {
        val a = start(AppReason("Work", 5.0, blue))
        a.findViewById<View>(R.id.fab_add_reason).performClick(); idle()
        val d = dialog()
        // The surrounding spaces check that the stored text is trimmed to "Walk".
        field(d, R.id.et_reason_text).setText(" Walk ")
        field(d, R.id.et_duration_minutes).setText("7.5")
        val spinner = color(d)
        // setText with filtering off only changes the shown label. Calling the click listener with
        // position 2 is what picks the colour and updates the preview.
        spinner.setText("Orange", false); spinner.onItemClickListener.onItemClick(null, null, 2, 2) // a tap on "Orange"
        assertEquals(orange, (d.findViewById<View>(R.id.view_color_preview)!!.background as ColorDrawable).color)
        positive(d)
        // A new reason is appended after the existing ones, so it becomes the second card.
        assertEquals(listOf(AppReason("Work", 5.0, blue), AppReason("Walk", 7.5, orange)), stored())
        assertEquals("Walk", Host.texts(cards(a)[1])[0])
        assertFalse(d.isShowing)
    }

    @Test
    fun addChecksKeepDialogOpenAndStoreNothing() {
        val a = start(AppReason("Work", 5.0, blue))
        a.findViewById<View>(R.id.fab_add_reason).performClick(); idle()
        val d = dialog()
        val text = field(d, R.id.et_reason_text)
        val minutes = field(d, R.id.et_duration_minutes)
        minutes.setText("abc")
        assertEquals("", minutes.text.toString()) // DecimalInputFilter turns away non-numbers
        // Blue is already Work's colour, so this first save is refused with a toast.
        text.setText("Walk"); minutes.setText("5"); color(d).setText("Blue", false)
        positive(d)
        assertEquals("That color is already used for another reason.", ShadowToast.getTextOfLatestToast())
        color(d).setText("Green", false)
        // Each case breaks one rule: blank text, blank minutes, zero minutes, or a lone decimal
        // point. The third element is the field that must get focus after the refused save.
        for ((t, m, focus) in listOf(Triple("", "5", text), Triple("Walk", "", minutes), Triple("Walk", "0", minutes), Triple("Walk", ".", minutes))) {
            // Both fields lose focus first, so hasFocus afterwards proves the refusal moved focus
            // to the bad field.
            text.setText(t); minutes.setText(m); text.clearFocus(); minutes.clearFocus()
            positive(d)
            assertTrue("$t/$m", d.isShowing)
            assertTrue("$t/$m", focus.hasFocus())
        }
        assertEquals(listOf(AppReason("Work", 5.0, blue)), stored())
    }

    @Test
    fun editReplacesReasonInPlaceAndRefusesAnotherReasonsColour() {
        // A raw ARGB int that the dialog labels "Custom" rather than by a palette name.
        val custom = 0xFF123456.toInt()
        val a = start(AppReason("Work", 5.0, custom), AppReason("Read", 10.0, blue))
        cards(a)[0].findViewById<View>(R.id.btn_edit).performClick(); idle()
        val d = dialog()
        assertEquals("Custom", color(d).text.toString())
        // A whole-number duration of 5.0 is shown without a decimal part.
        assertEquals("5", field(d, R.id.et_duration_minutes).text.toString())
        // Blue belongs to Read, the other reason, so saving with it is refused, while the reason's
        // own colour is accepted.
        color(d).setText("Blue", false)
        positive(d)
        assertEquals("That color is already used for another reason.", ShadowToast.getTextOfLatestToast())
        color(d).setText("Custom", false)
        field(d, R.id.et_reason_text).setText("Deep work")
        field(d, R.id.et_duration_minutes).setText("25")
        positive(d)
        // The edited reason keeps index 0 instead of moving to the end.
        assertEquals(listOf(AppReason("Deep work", 25.0, custom), AppReason("Read", 10.0, blue)), stored())
        assertEquals("Deep work", Host.texts(cards(a)[0])[0])
        assertFalse(d.isShowing)
    }

    @Test
    fun deleteRemovesReasonWithItsUsageDataAndCancelsItsTimer() {
        session("Work", 600); session("Read", 300)
        // Usage lives in three places: sessions, usage stats and the timing-stats JSON below. This
        // lets the test check that deleting Work clears each one and keeps Read.
        storage.recordUsage(pkg, "Chat", "Work", 600); storage.recordUsage(pkg, "Chat", "Read", 300)
        storage.prefs.edit().putString("reason_timing_stats",
            """{"$pkg|Work":{"totalDeltaSeconds":60,"count":1},"$pkg|Read":{"totalDeltaSeconds":30,"count":1}}""").apply()
        val timers = TimerManager.getInstance(app)
        // A running timer for Work on this package must be gone once Work is deleted.
        timers.showNotification(pkg, "Chat", "Work", 10.0, false)
        val a = start(AppReason("Work", 5.0, blue), AppReason("Read", 10.0, orange))
        cards(a)[0].findViewById<View>(R.id.btn_overflow).performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        // The remove item is fired through the popup shadow's listener, and idling then shows the
        // confirmation dialog.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.action_remove)); idle()
        val d = dialog()
        assertEquals("Delete Reason", d.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        positive(d)
        assertEquals(listOf(AppReason("Read", 10.0, orange)), stored())
        assertEquals(listOf("Read"), storage.loadUsageSessions().map { it.reason })
        assertEquals(listOf("Read"), storage.loadUsageStats().map { it.reason })
        // Only the "pkg|Work" key leaves the timing-stats JSON; the Read entry stays exactly as
        // written.
        assertEquals("""{"$pkg|Read":{"totalDeltaSeconds":30,"count":1}}""", storage.prefs.getString("reason_timing_stats", ""))
        // After the timer is cancelled, no timer state is left for the package.
        assertNull(timers.getTimerState(pkg))
        assertEquals(1, cards(a).size)
    }
}
