/*
 * Checks StatsActivity under Robolectric by saving usage sessions through AppStorage and opening
 * the activity with a package extra. It then reads back the card adapters, the laid-out card rows
 * and the BarChart data. The helpers build local times relative to today and seed sessions for the
 * target package, plus sessions for another package and for a day outside the window. They also
 * turn chart values into pixel touches. TimerManager's singleton is cleared around each test so a
 * timer left by one test cannot add a live card to the next. Every launch and tap is followed by a
 * main-looper idle so the activity's posted work has run before anything is asserted.
 */
package com.dordato.app

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.work.testing.WorkManagerTestInitHelper
import app.timer.TimerManager
import cards.ReasonCardAdapter
import cards.ReasonCardItem
import com.dordato.app.models.AppReason
import com.dordato.app.models.MonitoredApp
import com.dordato.app.models.UsageSession
import com.dordato.app.ui.StatsActivity
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.YAxis
import com.google.android.material.tabs.TabLayout
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import storage.AppStorage
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** Job 9: StatsActivity's reason cards, weekly and part-of-day charts, bar taps, tabs and empty state. */
@RunWith(RobolectricTestRunner::class)
class StatsTest {
    /**
     * The package every seeded session defaults to and the one passed to the activity; sessions
     * saved under any other package must stay out of its cards and charts.
     */
    private val pkg = "com.example.chat"
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Writes into the same application the activity reads from, so sessions saved here are what
     * StatsActivity loads.
     */
    private val storage = AppStorage(app)

    /**
     * Runs both before and after each test, so a timer started by one test never reaches the next
     * through the shared singleton.
     */
    @Before @After
    fun resetTimers() {
        // The ?. skips the cancel when no manager has been created yet.
        TimerManager.instance?.cancelAllTimers()
        TimerManager.instance = null
    }

    /**
     * Runs every task queued on the main looper, such as the activity's posted refreshes and chart
     * redraws.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Local time [hour]:[minute] of the day [daysAgo] days back. */
    private fun at(daysAgo: Int, hour: Int, minute: Int = 0): Date = Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, hour); set(Calendar.MINUTE, minute); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
        // The clock fields are set first and the days are subtracted afterwards, so the result is
        // that clock time on that calendar day; for example, at(2, 9) is 09:00:00.000 two days
        // before today.
        add(Calendar.DAY_OF_YEAR, -daysAgo)
    }.time

    /**
     * Saves the same seconds value in both duration arguments and true as the last argument, so
     * each seeded session counts its full length.
     */
    private fun session(reason: String, start: Date, seconds: Int, p: String = pkg) =
        storage.saveUsageSession(UsageSession(p, "Chat", reason, start, seconds, seconds, true))

    /** Work 30 min two days ago at 9:00, Games 10 min today at 14:00; others' and older sessions stay out. */
    private fun twoDays() {
        session("Work", at(2, 9), 1800)
        session("Games", at(0, 14), 600)
        // Same day as the Games session but under another package, so it must not show on this
        // package's screen.
        session("Work", at(0, 14), 999, p = "com.other")
        // Seven days back lies one day past the seven bars (today plus six earlier days), so this
        // session is outside every total.
        session("Games", at(7, 14), 999)
    }

    /**
     * Returns the controller rather than the activity so a test can pause and resume it; setup()
     * takes the activity through create, start and resume before the idle.
     */
    private fun controller(p: String = pkg): ActivityController<StatsActivity> {
        val intent = Intent(app, StatsActivity::class.java).putExtra("package_name", p).putExtra("app_name", "Chat")
        return Robolectric.buildActivity(StatsActivity::class.java, intent).setup().also { idle() }
    }

    private fun start() = controller().get()

    /**
     * The !! makes a missing view fail at once with the id that was asked for.
     */
    private fun <T : View> StatsActivity.view(id: Int): T = findViewById<T>(id)!!

    /**
     * Casts each adapter item to ReasonCardItem, so the assertions can read reason, totalSeconds,
     * color and activeSeconds.
     */
    private fun items(a: StatsActivity, id: Int) =
        (a.view<RecyclerView>(id).adapter as ReasonCardAdapter).items.map { it as ReasonCardItem }

    /** The reason and time texts of the card rows, as laid out. */
    private fun rows(a: StatsActivity, id: Int): List<Pair<String, String>> {
        // Without a measure and layout the RecyclerView has no child rows; the fixed 1080 by 4000
        // px box is tall enough for every row these tests create.
        val rv = a.view<RecyclerView>(id)
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 4000)
        // Reads the children in layout order, which is the order in which the cards appear on
        // screen.
        return (0 until rv.childCount).map { rv.getChildAt(it) }.map {
            it.findViewById<TextView>(R.id.tv_reason)!!.text.toString() to it.findViewById<TextView>(R.id.tv_reason_time)!!.text.toString()
        }
    }

    /**
     * The entry at index x is bar x; its yVals are the stacked minutes in the order of the data
     * set's stackLabels.
     */
    private fun stack(chart: BarChart, x: Int) = chart.data.getDataSetByIndex(0).getEntryForIndex(x).yVals

    /** A finger down and up on bar [x] of [chart], where the chart maps that value to pixels. */
    private fun tap(chart: BarChart, x: Int) {
        // The y value 0.5 puts the point just above the bottom of the value axis, inside the plot
        // area, so the touch lands in bar x's column even when that bar has no height.
        val pt = floatArrayOf(x.toFloat(), 0.5f)
        // Converts the point from chart values to screen pixels in place, through the same
        // left-axis transformer the chart uses to draw.
        chart.getTransformer(YAxis.AxisDependency.LEFT).pointValuesToPixel(pt)
        val t = SystemClock.uptimeMillis()
        // Down and up share one downTime and come 50 ms apart at the same point, which the chart
        // reads as a tap and not a drag.
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, pt[0], pt[1], 0))
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, pt[0], pt[1], 0))
        idle()
    }

    /**
     * Reduces the chart's highlights to bar indices, so a selection can be compared as a plain
     * list.
     */
    private fun highlightedX(chart: BarChart) = chart.highlighted.map { it.x.toInt() }

    @Test
    fun cardsShowEachReasonsSevenDayTotalLargestFirst() {
        twoDays()
        val a = start()
        // Sorted by total, largest first: Work's 1800 s reads 30m and Games' 600 s reads 10m; the
        // other package's 999 s and the eight-day-old 999 s add nothing.
        assertEquals(listOf("Work" to "30m", "Games" to "10m"), rows(a, R.id.rv_reason_cards))
        assertEquals(listOf(1800, 600), items(a, R.id.rv_reason_cards).map { it.totalSeconds })
        assertEquals(View.GONE, a.view<View>(R.id.tv_empty).visibility)
        assertEquals("Last 7 Days", a.view<TextView>(R.id.tv_title).text.toString())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    fun weeklyChartStacksMinutesPerReasonPerDayTodayRightmost() {
        twoDays()
        val activity = start()
        val chart = activity.view<BarChart>(R.id.weekly_chart)
        // Taken before the data assertions, so the image is written even when a later assertion
        // fails.
        Host.screenshot(activity, "stats.png")
        val set = chart.data.getDataSetByIndex(0)
        // One entry per day, with today at index 6, so two days ago is index 4.
        assertEquals(7, set.entryCount)
        assertArrayEquals(arrayOf("Work", "Games"), set.stackLabels)
        // Work's 1800 s becomes 30 minutes in the first stack slot, because Work is the first
        // stack label.
        assertArrayEquals(floatArrayOf(30f, 0f), stack(chart, 4), 0.001f)
        assertArrayEquals(floatArrayOf(0f, 10f), stack(chart, 6), 0.001f)
        for (x in listOf(0, 1, 2, 3, 5)) assertArrayEquals(floatArrayOf(0f, 0f), stack(chart, x), 0.001f)
        // 30 min + 20 % = 36, step 10: the value axis ends at 40.
        assertEquals(40f, chart.axisLeft.axisMaximum, 0.001f)
        val xLabel = SimpleDateFormat("EEE", Locale.US)
        // Day labels are the short weekday name of each day's midnight, with the rightmost bar
        // reading today's.
        assertEquals(xLabel.format(at(0, 0)), chart.xAxis.getFormattedLabel(6f))
        assertEquals(xLabel.format(at(6, 0)), chart.xAxis.getFormattedLabel(0f))
    }

    @Test
    fun tappingAWeeklyBarSelectsThatDayAndShowsItsReasonsOnly() {
        twoDays()
        val c = controller()
        val a = c.get()
        // When the screen opens, the per-day list shows today's reasons, which here are only
        // Games.
        assertEquals(listOf("Games"), items(a, R.id.rv_day_reason_cards).map { it.reason })
        val chart = a.view<BarChart>(R.id.weekly_chart)
        tap(chart, 4)
        // Bar 4 of the seven is two days back (6 - 4 = 2), so dayIndex counts days back from today
        // while weeklySelectedBar keeps the bar position.
        assertEquals(2, a.dayIndex)
        assertEquals(4, a.weeklySelectedBar)
        assertEquals(listOf(4), highlightedX(chart))
        // Days older than yesterday are labelled with the full weekday, month and day.
        assertEquals(SimpleDateFormat("EEEE, MMM d", Locale.US).format(at(2, 0)), a.view<TextView>(R.id.spinner_day).text.toString())
        assertEquals(listOf("Work" to "30m"), rows(a, R.id.rv_day_reason_cards))
        // A refresh on resume redraws the chart and restores the selected bar and day, with the
        // days counted anew, as when the screen was opened yesterday.
        a.dayBoundaries = ArrayList((0..7).map { at(it, 0).time })
        c.pause().resume(); idle()
        assertArrayEquals(floatArrayOf(0f, 10f), stack(chart, 6), 0.001f)
        assertEquals(listOf(4), highlightedX(chart))
        // The restored dayIndex of 2 still selects the day holding the Work session.
        assertEquals(listOf("Work"), items(a, R.id.rv_day_reason_cards).map { it.reason })
    }

    @Test
    fun dayLabelsReadTodayAndYesterday() {
        twoDays()
        val a = start()
        val chart = a.view<BarChart>(R.id.weekly_chart)
        // Bar 5 is yesterday, which has no sessions, so its list is empty while the label still
        // changes.
        tap(chart, 5)
        assertEquals("Yesterday", a.view<TextView>(R.id.spinner_day).text.toString())
        assertTrue(items(a, R.id.rv_day_reason_cards).isEmpty())
        tap(chart, 6)
        assertEquals("Today", a.view<TextView>(R.id.spinner_day).text.toString())
        assertEquals(listOf("Games"), items(a, R.id.rv_day_reason_cards).map { it.reason })
    }

    @Test
    fun tabsSwitchSectionsAndTappingAPartOfDayFiltersTheCards() {
        twoDays()
        val a = start()
        val tabs = a.view<TabLayout>(R.id.tab_chart_toggle)
        // Tab 0, By day, is selected at launch, so only its section shows.
        assertEquals(View.VISIBLE, a.view<View>(R.id.section_by_day).visibility)
        assertEquals(View.GONE, a.view<View>(R.id.section_by_time).visibility)
        // Selecting the second tab sets sectionMode to 1 and swaps which section is visible.
        tabs.getTabAt(1)!!.select(); idle()
        assertEquals(1, a.sectionMode)
        assertEquals(View.GONE, a.view<View>(R.id.section_by_day).visibility)
        assertEquals(View.VISIBLE, a.view<View>(R.id.section_by_time).visibility)

        val chart = a.view<BarChart>(R.id.daypart_chart)
        // The part-of-day chart has one bar per period in the order Morning, Afternoon, Evening,
        // Night, so index 0 is Morning.
        assertArrayEquals(floatArrayOf(30f, 0f), stack(chart, 0), 0.001f) // Work at 9:00: Morning
        assertArrayEquals(floatArrayOf(0f, 10f), stack(chart, 1), 0.001f) // Games at 14:00: Afternoon
        // A tap sets periodFilter, the picker's text and the bar highlight together, and the
        // reason cards keep only Morning's Work.
        tap(chart, 0)
        assertEquals("Morning", a.periodFilter)
        assertEquals("Morning", a.view<TextView>(R.id.spinner_daypart).text.toString())
        assertEquals(listOf(0), highlightedX(chart))
        assertEquals(listOf("Work"), items(a, R.id.rv_reason_cards).map { it.reason })
        // The charts keep every session; a part with no sessions empties the cards, not the screen.
        assertArrayEquals(floatArrayOf(0f, 10f), stack(a.view(R.id.weekly_chart), 6), 0.001f)
        // Bar 3 is Night; no seeded session falls in it.
        tap(chart, 3)
        assertEquals("Night", a.periodFilter)
        assertTrue(items(a, R.id.rv_reason_cards).isEmpty())
        assertEquals(View.GONE, a.view<View>(R.id.tv_empty).visibility)
        // The picker lists the periods; All takes the filter and the highlight back.
        val picker = a.view<AutoCompleteTextView>(R.id.spinner_daypart)
        assertEquals(listOf("All", "Morning", "Afternoon", "Evening", "Night"), (0 until picker.adapter.count).map { picker.adapter.getItem(it) })
        // The dropdown has to be showing before listSelection and performCompletion can pick an
        // entry; index 0 is All.
        picker.showDropDown(); idle(); picker.listSelection = 0; picker.performCompletion(); idle()
        assertEquals("All", picker.text.toString())
        assertEquals(listOf("Work", "Games"), items(a, R.id.rv_reason_cards).map { it.reason })
        assertTrue(highlightedX(chart).isEmpty())
    }

    @Test
    fun partsOfDayAreMorning5To11Afternoon12To16Evening17To20NightTheRest() {
        // Each session starts at minute 30 of its hour, and each duration doubles the one before,
        // so every bar's sum shows which hours it took. Morning gets 5 and 11 (120 + 240 s = 6
        // min), Afternoon 12 and 16 (480 + 960 = 24), Evening 17 and 20 (1920 + 3840 = 96), Night
        // 4 and 21 (60 + 7680 = 129).
        for ((hour, seconds) in listOf(4 to 60, 5 to 120, 11 to 240, 12 to 480, 16 to 960, 17 to 1920, 20 to 3840, 21 to 7680)) {
            // Yesterday is used so every hour of the list is already in the past.
            session("Work", at(1, hour, 30), seconds)
        }
        val chart = start().view<BarChart>(R.id.daypart_chart)
        val minutes = (0..3).map { stack(chart, it)[0] }
        assertEquals(listOf(6f, 24f, 96f, 129f), minutes)
        assertEquals(listOf("Morning", "Afternoon", "Evening", "Night"), (0..3).map { chart.xAxis.getFormattedLabel(it.toFloat()) })
    }

    @Test
    fun savedColoursWinNoneOfTheAboveIsRedOthersTakeThePalette() {
        // The first colour of AppStorage's palette is saved as Work's colour on the monitored app,
        // so the card must use it rather than a derived one.
        val blue = AppStorage.reasonColors[0]
        storage.saveMonitoredApps(listOf(MonitoredApp(pkg, "Chat", listOf(AppReason("Work", 5.0, blue)))))
        // The totals 300, 200 and 100 s are all different, so the cards have a fixed largest-first
        // order.
        session("Work", at(0, 9), 300)
        session("None of the Above", at(0, 10), 200)
        session("Games", at(0, 11), 100)
        val a = start()
        val colours = items(a, R.id.rv_reason_cards).associate { it.reason to it.color }
        assertEquals(blue, colours["Work"])
        // None of the Above takes the platform's dark red even though no colour was saved for it.
        assertEquals(ContextCompat.getColor(a, android.R.color.holo_red_dark), colours["None of the Above"])
        // An unsaved reason takes whatever reasonColor(name, false) returns.
        assertEquals(a.reasonColor("Games", false), colours["Games"])
        // The chart's stack colours match the card colours for each reason, in the order Work,
        // None of the Above, Games.
        assertEquals(listOf(blue, colours["None of the Above"], colours["Games"]),
            a.view<BarChart>(R.id.weekly_chart).data.getDataSetByIndex(0).colors)
    }

    @Test
    fun aRunningTimerGivesItsReasonALiveCard() {
        // The test WorkManager has to be in place before showNotification, because starting a
        // timer schedules check-in work.
        WorkManagerTestInitHelper.initializeTestWorkManager(app)
        // Starts a running timer with no saved session, so any card for Reading can only come from
        // the timer itself.
        TimerManager.getInstance(app).showNotification(pkg, "Chat", "Reading", 5.0, false)
        val a = start()
        assertEquals(View.GONE, a.view<View>(R.id.tv_empty).visibility)
        val card = items(a, R.id.rv_reason_cards).single()
        assertEquals("Reading", card.reason)
        // A non-null activeSeconds marks the card as live, and its row text ends in "(running)".
        assertNotNull(card.activeSeconds)
        assertTrue(rows(a, R.id.rv_reason_cards).single().second.endsWith("(running)"))
        assertEquals(listOf("Reading"), items(a, R.id.rv_day_reason_cards).map { it.reason })
    }

    @Test
    fun withoutSessionsTheEmptyMessageShowsAndTheChartsHide() {
        // The only session belongs to another package, so this screen has nothing to show.
        session("Games", at(0, 9), 600, p = "com.other")
        val a = start()
        assertEquals(View.VISIBLE, a.view<View>(R.id.tv_empty).visibility)
        for (id in listOf(R.id.tab_chart_toggle, R.id.section_by_day, R.id.section_by_time)) {
            assertEquals(View.GONE, a.view<View>(id).visibility)
        }
        assertTrue(items(a, R.id.rv_reason_cards).isEmpty())
    }

    @Test
    fun anEmptyPackageFinishes() {
        // A blank package_name makes the activity finish during setup.
        assertTrue(controller("").get().isFinishing)
    }
}
