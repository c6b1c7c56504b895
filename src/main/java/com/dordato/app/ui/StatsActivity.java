/*
 * Shows seven days of usage statistics for one app, picked by the package_name intent extra. It
 * shows them as 7-day reason cards, a stacked weekly bar chart, a stacked four-daypart bar chart
 * and reason cards for one chosen day. onCreate wires up storage, the shared TimerManager, the
 * toolbar and the app icon, then posts a StatsRefreshRunnable to the decor view. onResume queues
 * another refresh through mainHandler and onPause cancels it, with pendingRefresh keeping at most
 * one resume-queued refresh. refreshCharts loads sessions, merges in the live timer, rebuilds both
 * charts and ends by calling refreshDayReasonCards. Days are split by dayBoundaries, and
 * storageService and timerManager must be set by onCreate before any refresh runs.
 */
package com.dordato.app.ui;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.tabs.TabLayout;
import com.dordato.app.R;
import com.dordato.app.models.UsageSession;

import app.timer.ActiveTimerSummary;
import app.timer.TimerManager;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import storage.AppStorage;

import app.ui.handlers.StatsEntryHolder;
import app.ui.handlers.DayPartChartListener;
import app.ui.handlers.DayChartTouchListener;
import app.ui.handlers.StatsRefreshRunnable;
import app.ui.handlers.IntAxisFormatter;
import app.ui.handlers.ChartLabelFormatter;

import cards.ReasonCardAdapter;
import cards.ReasonCardItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;


import sorting.SortComparator;


import kotlin.collections.IntIterator;
import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;

/**
 * Contains the Reason Cards and the 7-Day and 4-Daypart charts.
 * The daypart chart shows the period breakdown with touch interactions.
 * The 7-day chart shows the seven days with touch interactions.
 * Day reason cards show the reason breakdown for the selected day.
 */
public final class StatsActivity extends AppCompatActivity {

    /**
     * Starting value of dayIndex, so the per-day cards first show today.
     */
    public static final int DEFAULT_INDEX = 0;

    /**
     * Assigned in onCreate; each later read checks it and throws
     * UninitializedPropertyAccessException while it is still null, so no refresh may run before
     * onCreate.
     */
    public AppStorage storageService;

    /**
     * Package whose sessions, timer state, icon and saved reason colors are shown; onCreate
     * finishes the activity when the extra leaves this empty.
     */
    public String packageName = "";
    public String appName = "";

    /**
     * Shared instance from onCreate; getTimerState(packageName) gives the running timer's reason
     * and currentTotalSeconds, or null when no timer runs.
     */
    public TimerManager timerManager;
    /**
     * Both chart fields are looked up again and reassigned on every refreshCharts call.
     */
    public BarChart weeklyChart;
    public BarChart daypartChart;
    /**
     * Created on the first refresh and reused afterwards: later refreshes clear and refill the
     * adapter's items list rather than replacing it. reasonAdapter holds the 7-day cards,
     * dayReasonAdapter the cards for dayIndex.
     */
    public ReasonCardAdapter reasonAdapter;
    public ReasonCardAdapter dayReasonAdapter;
    /**
     * Read as dayBoundaries.get(dayIndex + 1) by refreshDayReasonCards, so it must stay within
     * 0..6 for the eight-entry list; 7 or more indexes past the end.
     */
    public int dayIndex = DEFAULT_INDEX;   // 0 = today, 6 = six days ago

    public List usageSessions = CollectionsKt.emptyList();
    public Date selectedDate = new Date();
    /**
     * Compared with the period computed from each session's start hour in refreshCharts. "All"
     * keeps every session, any other name in periodFilters keeps that period only, and a value
     * outside periodFilters keeps none. It affects only the 7-day reason cards, not the charts.
     */
    public String periodFilter = "All";

    /**
     * The values periodFilter is meant to take, "All" first.
     */
    public final List<String> periodFilters = CollectionsKt.listOf(new String[]{"All", "Morning", "Afternoon", "Evening", "Night"});

    /**
     * Main-thread handler for the refresh queued in onResume, so onPause can take it back out with
     * removeCallbacks.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Refresh queued by onResume; non-null means one is already queued, which blocks a second
     * post. onPause removes it from mainHandler and resets this to null so the next resume posts
     * again.
     */
    public StatsRefreshRunnable pendingRefresh;

    /**
     * Read by updateSectionVisibility: 0 shows section_by_day, 1 shows section_by_time, any other
     * value hides both.
     */
    public int sectionMode = 0; // 0: by day, 1: by time
    // Highlighted bar of each chart, restored on refresh.
    @androidx.annotation.Nullable
    public Integer weeklySelectedBar = null;
    /**
     * Besides a bar x from 0 to 3, -1 makes refreshCharts clear the daypart highlight; null or any
     * other negative value leaves the chart's highlight untouched.
     */
    @androidx.annotation.Nullable
    public Integer daypartSelectedBar = null;

    // Day boundaries, built here and again on each resume so that a new day moves them
    public ArrayList<Long> dayBoundaries = buildDayBoundaries();

    public StatsActivity() {
        new SimpleDateFormat("MMMM yyyy", Locale.US);
    }

    /**
     * The order matters here. storageService and timerManager are assigned before the package-name
     * check, and the decor-view post comes only after it. A launch without a package therefore
     * finishes without ever queuing a refresh from here.
     */
    @Override
    public final void onCreate(final Bundle savedInstanceState) {

        // Prepare view.
        super.onCreate(savedInstanceState);
        Log.d("SAT", "\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550");
        Log.d("SAT", "StatsActivity.onCreate() START");


            setContentView(R.layout.activity_stats);

            storageService = new AppStorage(this);

            // One shared TimerManager, obtained with this activity as context.
            timerManager = TimerManager.Companion.getInstance(this);

            // Grab the extra values from intent.
            final String pn = getIntent().getStringExtra("package_name");
            // Missing extras become empty strings, so later comparisons and the length check never
            // see null.
            this.packageName = (pn != null) ? pn : "";

            final String an = getIntent().getStringExtra("app_name");
            this.appName = (an != null) ? an : "";

            Log.d("SAT", "StatsActivity: appPackageName='" + packageName + "', appName='" + appName + "'");

            // Calling finish() inside onCreate sends the activity straight to onDestroy, skipping
            // onResume, so no refresh is queued for an empty package.
            if (packageName.length() == 0) {
                Log.e("SAT", "ERROR: StatsActivity started with empty package name");
                finish();
                return;
            }

            // Prepare toolbar.
            final MaterialToolbar toolbar = (MaterialToolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            final ActionBar supportActionBar = getSupportActionBar();
            if (supportActionBar != null) {
                // The layout's tv_title TextView shows the title instead of the action bar's own.
                supportActionBar.setDisplayShowTitleEnabled(false);
            }
            // Toolbar navigation goes through the back dispatcher, so it acts like the system back
            // action, including any registered callbacks.
            final View.OnClickListener onBackPressed = v -> getOnBackPressedDispatcher().onBackPressed();
            toolbar.setNavigationOnClickListener(onBackPressed);

            // Prepare toolbar text.
            ((TextView) findViewById(R.id.tv_title)).setText("Last 7 Days");
            ImageView appIcon = (ImageView) findViewById(R.id.iv_app_icon);


            // getApplicationIcon throws NameNotFoundException when the package is not installed.
            // In that case only the icon is hidden and the stats still load.
            try {

                // Set the app icon.
                final Drawable appIconDrawable = getPackageManager().getApplicationIcon(packageName);
                // Throws NullPointerException with this message if the platform returned null.
                Intrinsics.checkNotNullExpressionValue(appIconDrawable, "getApplicationIcon(...)");
                appIcon.setImageDrawable(appIconDrawable);
                appIcon.setVisibility(View.VISIBLE);
                Log.d("SAT", "StatsActivity: App icon loaded successfully");
            } catch (final PackageManager.NameNotFoundException e) {
                Log.w("SAT", "Could not load app icon for " + packageName, e);
                appIcon.setVisibility(View.GONE);
            }

        // View.post runs the runnable on the main thread, once the view is attached. This runnable
        // is built with 1 instead of the 0 used in onResume, and pendingRefresh does not track it,
        // so onPause does not cancel it.
        View decorView = getWindow().getDecorView();
        StatsRefreshRunnable statsActivityRunnable = new StatsRefreshRunnable(this, 1);
        decorView.post(statsActivityRunnable);


            Log.d("SAT", "StatsActivity opened for " + packageName + " (" + appName + ")");
            Log.d("SAT", "StatsActivity.onCreate() COMPLETE");
            Log.d("SAT", "\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550");

    }

    @Override
    public final void onResume() {
        super.onResume();
        // Rebuilt before posting so the queued refresh buckets sessions against the current
        // midnights.
        dayBoundaries = buildDayBoundaries();
        // pendingRefresh is reset only by onPause in this class, so repeated resumes without a
        // pause never stack refreshes.
        if (pendingRefresh == null) {
            final StatsRefreshRunnable r = new StatsRefreshRunnable(this, 0);
            pendingRefresh = r;
            mainHandler.post(r);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        final StatsRefreshRunnable pending = pendingRefresh;
        if (pending != null) {
            // Drops the runnable if it has not run yet; if it already ran, this has no effect.
            mainHandler.removeCallbacks(pending);
        }
        // Allow pending refresh on new resume.
        pendingRefresh = null;
    }

    // Update the Section Visibility
    public final void updateSectionVisibility() {

        // Both section views must exist; if either lookup returns null, neither visibility
        // changes.
        final View sectionByDay = (View) findViewById(R.id.section_by_day);
        if (sectionByDay == null) return;

        final View sectionByTime = (View) findViewById(R.id.section_by_time);
        if (sectionByTime == null) return;

        // Then apply visibility.
            sectionByDay.setVisibility((sectionMode == 0) ? View.VISIBLE : View.GONE);
            sectionByTime.setVisibility((sectionMode == 1) ? View.VISIBLE : View.GONE);


    }

    // Get the reason color.
    public final int reasonColor(String reason, boolean isNone) {
        // Callers pass true for the "None of the Above" reason, which then always gets
        // holo_red_dark whatever the string.
        if (isNone) {
            return ContextCompat.getColor(this, android.R.color.holo_red_dark);
        }

        // Fixed palette, picked by the reason's hash.
        final List<Integer> palette = CollectionsKt.listOf(new Integer[]{android.R.color.holo_blue_light, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_purple, android.R.color.holo_blue_dark, android.R.color.holo_red_light});

        // The absolute hash modulo the six palette entries picks the color, so equal reason
        // strings always get the same color. Example: a hash of 13 gives 13 % 6 = 1,
        // holo_green_light, and a hash of -13 gives the same slot.
        final int colorRes = ((Number) palette.get(Math.abs(reason.hashCode()) % palette.size())).intValue();
        // Converts the resource id into a color int through this context.
        return ContextCompat.getColor(this, colorRes);
    }

    // Refresh the Charts
    public final void refreshCharts(final Date date) {
        // The date argument only decides whether the live timer counts, by comparing its calendar
        // day with today. The cards and both charts always cover the last seven days.
        final TextView emptyTextView = (TextView) findViewById(R.id.tv_empty);
        // checkNotNull further down throws if the layout lacks either chart, while the tab toggle
        // is null-checked before use.
        BarChart weeklyChart = (BarChart) findViewById(R.id.weekly_chart);
        BarChart daypartChart = (BarChart) findViewById(R.id.daypart_chart);
        this.weeklyChart = weeklyChart;
        this.daypartChart = daypartChart;
        final RecyclerView reasonRecycler = (RecyclerView) findViewById(R.id.rv_reason_cards);
        final View chartToggleTabs = (TabLayout) findViewById(R.id.tab_chart_toggle);

        // 1. Filter sessions
        final ArrayList<UsageSession> allSessions = loadRecentSessions();

        // allSessions stays unfiltered because hasData uses it, so a period filter that matches no
        // session still shows the tabs and sections.
        ArrayList<UsageSession> filteredSessions = new ArrayList<>();
        Iterator<UsageSession> it = allSessions.iterator();
        while (it.hasNext()) {
            UsageSession session = (UsageSession) it.next();

            if (Intrinsics.areEqual(periodFilter, "All")) {
                filteredSessions.add(session);
            } else {

                // Each session gets one period from its local start hour: 5–11 Morning, 12–16
                // Afternoon, 17–20 Evening, and 21–23 or 0–4 Night. Example: a start at 04:30 is
                // Night, 05:00 is Morning and 21:00 is Night.
                Calendar cal = Calendar.getInstance();
                cal.setTime(session.getStartTime());
                int hour = cal.get(Calendar.HOUR_OF_DAY);

                String period;

                if (hour >= 5 && hour < 12) period = "Morning";
                else if (hour >= 12 && hour < 17) period = "Afternoon";
                else if (hour >= 17 && hour < 21) period = "Evening";
                else period = "Night";

                if (Intrinsics.areEqual(period, periodFilter)) {
                    filteredSessions.add(session);
                }
            }
        }

        // A null here means onCreate never assigned the manager; the throw reports it as an
        // uninitialized property.
        final TimerManager manager = timerManager;
        if (manager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("timerManager");
            throw null;
        }

        // Null when no timer runs for this package; its reason and currentTotalSeconds are read
        // only after a null check.
        final ActiveTimerSummary activeSummary = manager.getTimerState(packageName);


        final Date now = new Date();
        final Calendar selectedCal = Calendar.getInstance();
        selectedCal.setTime(date);
        final Calendar nowCal = Calendar.getInstance();
        nowCal.setTime(now);
        // Same year and day-of-year in the default time zone counts as today, whatever the time of
        // day.
        final boolean isSelectedDateToday = selectedCal.get(Calendar.YEAR) == nowCal.get(Calendar.YEAR)
                && selectedCal.get(Calendar.DAY_OF_YEAR) == nowCal.get(Calendar.DAY_OF_YEAR);

        // True when any session from the last seven days exists or a timer is running, ignoring
        // periodFilter.
        final boolean hasData = !allSessions.isEmpty() || activeSummary != null;
        // 8 and 0 are View.GONE and View.VISIBLE, so the empty message shows only when there is
        // nothing to show at all.
        emptyTextView.setVisibility((hasData) ? 8: 0);

        if (chartToggleTabs != null) chartToggleTabs.setVisibility((hasData) ? 0: 8);

        // Ensure section visibility reflects the current toggle state.
        if (hasData) {
            // With data, sectionMode picks the section; without data both sections are hidden
            // directly, whatever sectionMode says.
            updateSectionVisibility();
        } else {
            final View sectionByDay = (View) findViewById(R.id.section_by_day);
            if (sectionByDay != null) sectionByDay.setVisibility(View.GONE);
            final View sectionByTime = (View) findViewById(R.id.section_by_time);
            if (sectionByTime != null) sectionByTime.setVisibility(View.GONE);
        }

        // 2. Group by reason
        final Iterable iterable = filteredSessions;
        // LinkedHashMap keeps reasons in the order of their first session, which is the card order
        // before sorting.
        final LinkedHashMap groupedSessions = new LinkedHashMap();

        for (final Object element : iterable) {
            final String reason = ((UsageSession) element).getReason();
            Object element2 = groupedSessions.get(reason);
            if (element2 == null) {
                final ArrayList list1 = new ArrayList();
                groupedSessions.put(reason, list1);
                element2 = list1;
            }
            ((List) element2).add(element);
        }

        // Copy into a mutable map
        LinkedHashMap map = new LinkedHashMap(groupedSessions);

        // Add active session
        if (isSelectedDateToday && activeSummary != null) {
            // Active timer's reason.
            String activeReason = activeSummary.reason;

            // Show a card even without finished sessions.
            map.putIfAbsent(activeReason, CollectionsKt.emptyList());
        }

        final AppStorage appStorage = storageService;
        if (appStorage == null) {
            Intrinsics.throwUninitializedPropertyAccessException("storageService");
            throw null;
        }

        // Saved colors for each reason.
        final LinkedHashMap reasonColorMap = appStorage.getReasonColorMap(packageName);
        // One card per key. The map may also hold the running timer's reason, added with an empty
        // list so its card appears before any session is finished.
        final ArrayList arrayList2 = new ArrayList(map.size());

        // 3. Build a ReasonCardItem for each reason.
        for (final Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {

            final String reason = (String) entry.getKey();
            final List sessions = (List) entry.getValue();

            final Iterator iterator3 = ((Iterable) sessions).iterator();
            // The total starts from the finished sessions' seconds. For a reason added only for
            // the timer, it starts at 0 with an empty session list. Example: sessions of 300 and
            // 120 seconds plus a live 60 give 480.
            int totalSeconds = 0;

            while (iterator3.hasNext()) {
                totalSeconds += ((UsageSession) iterator3.next()).getAccumulatedSeconds();
            }

            int finalTotalSeconds = totalSeconds;
            // The live seconds are added only when the date is today; on another date the reason's
            // card shows finished sessions alone.
            if (activeSummary != null && Intrinsics.areEqual(activeSummary.reason, reason)) {
                finalTotalSeconds += isSelectedDateToday ? activeSummary.currentTotalSeconds : 0;
            }
            // The literal "None of the Above" reason is flagged on the card and falls back to red
            // when no color is saved.
            final boolean isNoneOfAbove = Intrinsics.areEqual(reason, "None of the Above");

            final Integer storedColor = (Integer) reasonColorMap.get(reason);
            // A color saved in storage wins; otherwise reasonColor's hash-based palette color is
            // used.
            final int color = (storedColor != null) ? storedColor.intValue() : this.reasonColor(reason, isNoneOfAbove);
            // Non-null only for the reason of a timer running today, carrying the same seconds
            // already added to the total.
            final Integer activeSeconds = (activeSummary != null && Intrinsics.areEqual(activeSummary.reason, reason) && isSelectedDateToday) ? Integer.valueOf(activeSummary.currentTotalSeconds) : null;
            arrayList2.add(new ReasonCardItem(reason, sessions, finalTotalSeconds, isNoneOfAbove, color, activeSeconds));
        }

        // Cards are ordered by a SortComparator built with 7; the per-day cards use 6.
        final List sortedReasonCards = CollectionsKt.sortedWith(arrayList2, new SortComparator(7));
        // A new layout manager is set on every refresh, and the item animator is removed so the
        // full notifyDataSetChanged refill does not animate.
        reasonRecycler.setLayoutManager(new LinearLayoutManager(this));
        reasonRecycler.setItemAnimator(null);
        ReasonCardAdapter reasonCardAdapter = this.reasonAdapter;
        if (reasonCardAdapter == null) {
            final ReasonCardAdapter obj = new ReasonCardAdapter(sortedReasonCards);
            this.reasonAdapter = obj;
            reasonRecycler.setAdapter(obj);
        } else {
            // The items list is emptied and refilled in place, so the same adapter object stays
            // attached across refreshes.
            final ArrayList items = reasonCardAdapter.items;
            items.clear();
            items.addAll(sortedReasonCards);
            // Notify the adapter's observers that the data changed.
            reasonCardAdapter.notifyDataSetChanged();
        }

        // ========== 7-DAY CHART ==========
        Intrinsics.checkNotNull(weeklyChart);

        // Axis text and grid colors are resolved from the current theme.
        final int textColor = this.resolveThemeColor(R.attr.colorOnSurface);
        final int outlineColor = this.resolveThemeColor(R.attr.colorOutline);
        // Reloaded from storage rather than reusing filteredSessions, so periodFilter never
        // changes the weekly bars.
        final ArrayList<UsageSession> recentSessions = this.loadRecentSessions(); // last 7 days sessions

        // 1. Initialize 7 days with zero usage
        final IntProgression dayIndices = new IntRange(0, 6);
        final int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(dayIndices, 10));
        Map dayTotals = (Map) new LinkedHashMap(Math.max(capacity, 16));

        // Every day index from 0 (today) to 6 (six days ago) starts at 0 minutes, so days without
        // sessions still get a bar.
        final IntIterator iterator2 = dayIndices.iterator();
        while (iterator2.hasNext()) {
            final Object nextInt = iterator2.next();
            ((Number) nextInt).intValue();
            dayTotals.put(nextInt, 0.0F);
        }

        final LinkedHashMap dayTotals2 = new LinkedHashMap((Map) dayTotals);

        // 2. Sum usage per day
        for (final UsageSession session : recentSessions) {
            // A session goes to the index d whose range [dayBoundaries[d + 1], dayBoundaries[d])
            // holds its start, which is the local day d days before today. A start at or after
            // tomorrow's midnight fits no range and is skipped.
            final long sessionMillis = session.getStartTime().getTime();
            final IntIterator iterator = new IntRange(0, 6).iterator();

            Integer dayIndex = null;

            while (iterator.hasNext()) {
                final int d = ((Number) iterator.next()).intValue();

                if (sessionMillis >= ((Number) dayBoundaries.get(d + 1)).longValue() && sessionMillis < ((Number) dayBoundaries.get(d)).longValue()) {
                    dayIndex = Integer.valueOf(d);
                    break;
                }
            }

            Integer dayIndexValue = dayIndex;
            if (dayIndexValue != null) {

                final Float existing = (Float) dayTotals2.get(dayIndexValue);
                final float current = (existing != null) ? existing.floatValue() : 0.0F;

                // Seconds become float minutes, so 90 seconds adds 1.5 to the day's total.
                dayTotals2.put(dayIndexValue, session.getAccumulatedSeconds() / 60.0F + current);
            }

        }

        // 3. Build BarEntries (0 = 6 days ago → 6 = today)
        final IntProgression daysAgo = IntProgression.Companion.fromClosedRange(6, 0, -1);
        final ArrayList entries = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(daysAgo, 10));

        final IntIterator daysIterator = daysAgo.iterator();
        while (daysIterator.hasNext()) {
            int d = daysIterator.nextInt();

            // x runs from 0 for six days ago to 6 for today, so bars read oldest to newest from
            // left to right. Example: d = 6 gives x = 0, d = 0 gives x = 6.
            final int x = 6 - d;
            final Float y = (Float) dayTotals2.get(Integer.valueOf(d));
            entries.add(new BarEntry(x, (y != null) ? y.floatValue() : 0.0f));
        }

// 4. Compute dynamic maxValue from actual data
        final Iterable iterable2 = dayTotals2.values();
        Intrinsics.checkNotNullParameter(iterable2, "<this>");
        final Iterator iterator4 = iterable2.iterator();
        Float maxV;
        if (!iterator4.hasNext()) {
            maxV = null;
        } else {
            float max = ((Number) iterator4.next()).floatValue();
            while (iterator4.hasNext()) {
                max = Math.max(max, ((Number) iterator4.next()).floatValue());
            }
            maxV = Float.valueOf(max);
        }

        // The highest daily total in minutes sets the axis height. The map always holds seven
        // values, so the 0 fallback only covers an empty map.
        float maxValue = (maxV != null) ? maxV.floatValue() : 0.0F;

// Add 20% padding
        float yMax = (maxValue < 1.0F) ? 1.0F : maxValue * 1.2F;

// 6. Round yMax to a nice interval
        final float step;
        // Peaks under a minute get a one-minute axis. Otherwise 20% headroom is added, the step
        // grows with the range, and the top is rounded up to a whole number of steps. Example: a
        // peak of 23 minutes gives 27.6, step 5, ceil(5.52) = 6, so the axis ends at 30.
        if (yMax <= 3.0F) step = 1.0F;
        else if (yMax <= 10.0F) step = 2.0F;
        else if (yMax <= 30.0F) step = 5.0F;
        else if (yMax <= 60.0F) step = 10.0F;
        else step = 15.0F;

        // Example: a peak of 70 minutes gives 84, step 15, ceil(5.6) = 6, so the axis ends at 90.
        float yMaxRounded = (float) Math.ceil(yMax / step) * step;

        // 1. Distinct reasons for stacking
        final ArrayList reasonNames2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(recentSessions, 10));
        for (final UsageSession session : recentSessions) {
            reasonNames2.add(session.getReason());
        }
        // Distinct reasons of all seven days, in order of first appearance, since toMutableSet
        // keeps the source order. Stack slot i, color i and stack label i all refer to element i
        // of this list.
        final List reasons2 = CollectionsKt.toList(CollectionsKt.toMutableSet(reasonNames2));

        final AppStorage storageService2 = storageService;
        if (storageService2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("storageService");
            throw null;
        }

        // Saved colors for each reason.
        final LinkedHashMap reasonColors2 = storageService2.getReasonColorMap(packageName);

        BarDataSet barDataSet2;
        // Without sessions there is nothing to stack, so plain zero-height bars keep the seven x
        // positions and their labels.
        if (reasons2.isEmpty()) {
            // No sessions → zero-height bars
            ArrayList zeroEntries2 = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(entries, 10));

            for (Object obj : entries) {
                BarEntry e = (BarEntry) obj;
                // Keep same x position, but set y = 0
                zeroEntries2.add(new BarEntry(e.getX(), 0f));
            }

            // A single theme primary color serves the empty chart.
            barDataSet2 = new BarDataSet(zeroEntries2, "Weekly Usage");
            barDataSet2.setColors(CollectionsKt.listOf(this.resolveThemeColor(R.attr.colorPrimary)));
            barDataSet2.setDrawValues(false);

        } else {
            // Build stacked entries per day
            ArrayList stackedEntries = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(entries, 10));

            // idx follows the position in entries, which equals x, so 6 - idx maps back to the day
            // range. The negative check only guards an overflow of the int counter.
            int idx = 0;
            for (Object obj : entries) {
                if (idx < 0) {
                    CollectionsKt.throwIndexOverflow();
                    throw null;
                }
                BarEntry originalEntry = (BarEntry) obj;

                // Compute reason totals for this day
                int daysAgo2 = 6 - idx;  // convert x index to daysAgo
                // Every day gets one slot per reason, so a reason with no session that day
                // contributes a zero-height segment.
                float[] reasonVals = new float[reasons2.size()];
                for (int r = 0; r < reasonVals.length; r++) reasonVals[r] = 0f;

                // Sessions that belong to this day
                ArrayList<UsageSession> sessionsForDay = new ArrayList<>();
                // All recent sessions are rescanned for each of the seven days using the same
                // half-open ranges as the day totals. Each bar's stack therefore adds up to that
                // day's total and stays under the axis top.
                for (UsageSession s : recentSessions) {
                    long sessionTime = s.getStartTime().getTime();
                    // Day daysAgo2 spans [dayBoundaries[daysAgo2 + 1], dayBoundaries[daysAgo2])
                    if (sessionTime >= dayBoundaries.get(daysAgo2 + 1) &&
                            sessionTime < dayBoundaries.get(daysAgo2)) {
                        sessionsForDay.add(s);
                    }
                }

                // Sum totals per reason
                for (UsageSession s : sessionsForDay) {
                    // indexOf always finds the reason here, since reasons2 was built from these
                    // same sessions.
                    int rIndex = reasons2.indexOf(s.getReason());
                    if (rIndex >= 0) reasonVals[rIndex] += s.getAccumulatedSeconds() / 60f;
                }

                // Add stacked entry
                stackedEntries.add(new BarEntry(originalEntry.getX(), reasonVals));
                idx++;
            }

            // Create the DataSet
            barDataSet2 = new BarDataSet(stackedEntries, "Weekly Usage");

            // Assign colors per reason using saved color map
            List<Integer> barColors2 = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(reasons2, 10));
            // Colors and then stack labels are built in reasons2 order to line up with the stack
            // slots.
            for (String r : (List<String>) reasons2) {
                Integer color = (Integer) reasonColors2.get(r);
                barColors2.add(color != null ? color.intValue() : reasonColor(r, Intrinsics.areEqual(r, "None of the Above")));
            }
            barDataSet2.setColors(barColors2);

            // Set stack labels
            barDataSet2.setStackLabels((String[]) reasons2.toArray(new String[0]));

            barDataSet2.setDrawValues(false);
        }

        BarData data2 = new BarData(barDataSet2);
        // Each bar takes half of its one-unit x step.
        data2.setBarWidth(0.5f);

        weeklyChart.setData(data2);

        weeklyChart.getDescription().setEnabled(false);
        weeklyChart.getLegend().setEnabled(false);
        // Fit-bars pads the x range so the first and last bars are not cut off at the chart edges.
        weeklyChart.setFitBars(true);
        weeklyChart.getAxisRight().setEnabled(false);

        // Left Y-axis: from zero up to the rounded maximum
        AxisBase leftAxis = weeklyChart.getAxisLeft();
        // The left axis is pinned from 0 to the rounded top, with ticks no finer than the chosen
        // step.
        leftAxis.setAxisMinimum(0f);

        AxisBase leftAxisMax = weeklyChart.getAxisLeft();
        leftAxisMax.setAxisMaximum(yMaxRounded);

        AxisBase leftAxisStep = weeklyChart.getAxisLeft();
        leftAxisStep.setGranularity(step);
        leftAxisStep.setGranularityEnabled(true);

        // Keep the label count within 2..25
        AxisBase leftAxisLabels = weeklyChart.getAxisLeft();
        // Steps plus the zero line, clamped to 2..25. Example: 30 / 5 + 1 = 7 labels, while a
        // 450-minute axis with step 15 would give 31 and is capped at 25.
        int calculatedLabelCount = (int) (yMaxRounded / step) + 1;
        leftAxisLabels.setLabelCount(Math.max(2, Math.min(25, calculatedLabelCount)));

        weeklyChart.getAxisLeft().setTextColor(textColor);
        weeklyChart.getAxisLeft().setGridColor(outlineColor);
        // This formatter is built with 1, the daypart axis's with 0.
        weeklyChart.getAxisLeft().setValueFormatter(new IntAxisFormatter(1));

// X-axis configuration
        weeklyChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        weeklyChart.getXAxis().setDrawGridLines(false);
        weeklyChart.getXAxis().setDrawLabels(true);
        AxisBase xAxis = weeklyChart.getXAxis();
        // Granularity 1 keeps x labels on whole day positions.
        xAxis.setGranularity(1f);
// Ensure consistent spacing
        xAxis.setGranularityEnabled(true);
        // The x labels come from a ChartLabelFormatter given this activity, while the daypart
        // chart passes its label list instead.
        weeklyChart.getXAxis().setTextColor(textColor);
// Format days from left (oldest) to right (today)
        weeklyChart.getXAxis().setValueFormatter(new ChartLabelFormatter(1, this));
// Column selection and scroll Listener.
        weeklyChart.setOnChartValueSelectedListener(new StatsEntryHolder(this, reasons2, 1));
        // The selection listener set just above got reasons2, the list whose order matches the
        // stack slots. The gesture listener wraps the weekly chart together with this activity.
        weeklyChart.setOnChartGestureListener(new DayChartTouchListener(weeklyChart, this));
        weeklyChart.invalidate();

// Reapply the highlighted bar.
        Number k = weeklySelectedBar;
        // Any stored value, negative ones included, is passed on as an x in data set 0.
        if (k != null) {
            weeklyChart.highlightValue(k.intValue(), 0);
        }

        /// ========== DAYPART BAR CHART ==========

        Intrinsics.checkNotNull(daypartChart);

        // The daypart chart repeats the weekly steps with four bars in the fixed order Morning,
        // Afternoon, Evening, Night at x 0 to 3.
        int textColor2 = resolveThemeColor(R.attr.colorOnSurface);
        final int outlineColor2 = this.resolveThemeColor(R.attr.colorOutline);

        // 1. Labels
        final List dayParts2 = CollectionsKt.listOf(new String[]{"Morning", "Afternoon", "Evening", "Night"});

        // 2. Last 7 days sessions
        final ArrayList<UsageSession> sessions7Days2 = this.loadRecentSessions();

        // 3. Distinct reasons for stacking
        final ArrayList reasonNames = new ArrayList(CollectionsKt.collectionSizeOrDefault(sessions7Days2, 10));
        // Again the unfiltered last seven days. The bars add up all seven days, so x 0 holds every
        // morning session of the week.
        for (final UsageSession session : sessions7Days2) {
            reasonNames.add(session.getReason());
        }
        // Distinct reasons in first-appearance order, used for stack slots, colors and labels
        // alike.
        final List reasons = CollectionsKt.toList(CollectionsKt.toMutableSet(reasonNames));

        final AppStorage storageService3 = storageService;
        if (storageService3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("storageService");
            throw null;
        }

        // Saved colors for each reason.
        final LinkedHashMap reasonColors = storageService3.getReasonColorMap(packageName);

        // 4. Aggregate totals per daypart
        final Iterable iterable4 = dayParts2;
        final ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable4, 10));

        final Iterator iterator5 = iterable4.iterator();
        // idx2 is both the bar's x and its position in dayParts2.
        int idx2 = 0;
        while (iterator5.hasNext()) {
            final Object next = iterator5.next();

            final String partName;
            if (idx2 < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            partName = (String) next;

            BarEntry entry4;
            // Without sessions each daypart gets a plain zero bar, whose getYVals is null in the
            // maximum scan below.
            if (reasons.isEmpty()) {
                // No sessions → zero-height bars
                entry4 = new BarEntry((float) idx2, 0f);
            } else {
                // Compute per-reason totals

                final float[] reasonVals = new float[reasons.size()];
                for (int i = 0; i < reasonVals.length; i++) reasonVals[i] = 0f;

                // For each daypart, all sessions are rescanned and only those whose start hour
                // falls in that part are summed by reason. 11 is Calendar.HOUR_OF_DAY, so hours
                // run 0–23 in local time.
                for (final UsageSession session2 : sessions7Days2) {

                    final Calendar cal2 = Calendar.getInstance();
                    cal2.setTime(session2.getStartTime());
                    final int hour2 = cal2.get(11);

// Get part name
                    final String part;
                    if (5 <= hour2 && hour2 < 12) part = "Morning";

                    else if (12 <= hour2 && hour2 < 17) part = "Afternoon";
                    else if (17 <= hour2 && hour2 < 21) part = "Evening";
                    else part = "Night";

                    if (Intrinsics.areEqual(part, partName)) {

                        int index = reasons.indexOf(session2.getReason());

                        // Example: a 45-minute session starting at 13:10 adds 45 to its reason's
                        // slot in the Afternoon bar.
                        if (index >= 0) reasonVals[index] += session2.getAccumulatedSeconds() / 60.0f;
                    }

                }

                entry4 = new BarEntry((float) idx2, reasonVals);
            }
            arrayList.add(entry4);
            ++idx2;
        }


        // Max value across all entries
        final Iterable simBar2 = arrayList;
        // The maximum is taken over each bar's stack sum, since a stacked bar reaches that height.
        // Example: segments of 10 and 15 minutes count as 25.
        final Iterator iterator7 = simBar2.iterator();

        Float dpVal;
        if (!iterator7.hasNext()) {
            dpVal = null;
        } else {

            final BarEntry bar = (BarEntry) iterator7.next();

// Total for first bar
            float acc = 0f;
            float[] b = bar.getYVals();
            if (b != null) {
                for (int i = 0; i < b.length; ++i) acc += b[i];
            } else {
                // A plain entry from the empty case has no y array, so its single y value is used.
                acc = bar.getY();
            }

// Compare other bars
            while (iterator7.hasNext()) {
                final BarEntry bar2 = (BarEntry) iterator7.next();

                float total = 0f;
                float[] c = bar2.getYVals();
                if (c != null) {
                    for (int i = 0; i < c.length; ++i) total += c[i];
                } else {
                    total = bar2.getY();
                }

                acc = Math.max(acc, total);
            }

            dpVal = acc; // box the max float
        }

        // Same padding and step rules as the weekly axis. Example: a peak of 40 minutes gives 48,
        // step 10, ceil(4.8) = 5, so the axis ends at 50.
        float dpMaxValue = (dpVal != null) ? dpVal : 0f;

        // Add 20% padding
        float yMaxDP = (dpMaxValue < 1f) ? 1f : dpMaxValue * 1.2f;

        // Round up to nearest "step"
        final float stepDP;
        // Example: a peak under one minute gives a one-minute axis with step 1 and two labels.
        if (yMaxDP <= 3f) stepDP = 1f;
        else if (yMaxDP <= 10f) stepDP = 2f;
        else if (yMaxDP <= 30f) stepDP = 5f;
        else if (yMaxDP <= 60f) stepDP = 10f;
        else stepDP = 15f;

        float yMaxRoundedDP = (float) Math.ceil(yMaxDP / stepDP) * stepDP;

// 6. Bar colors per reason
        final BarDataSet barDataSet = new BarDataSet(arrayList, "Daypart Usage");

// Resolve color for daypart bar.
        if (reasons.isEmpty()) {
            // Without reasons, one theme color fills all four plain bars.
            barDataSet.setColors(CollectionsKt.listOf(this.resolveThemeColor(R.attr.colorPrimary)));
        } else {
            // Colors, then stack labels, follow the order of reasons to match the stack slots.
            List<Integer> barColors = new ArrayList(CollectionsKt.collectionSizeOrDefault(reasons, 10));
            for (final String reason : (List<String>) reasons) {
                final Integer color = (Integer) reasonColors.get(reason);
                barColors.add((color != null) ? color.intValue() : this.reasonColor(reason, Intrinsics.areEqual(reason, "None of the Above")));
            }
            barDataSet.setColors(barColors);

            barDataSet.setStackLabels((String[]) reasons.toArray(new String[0]));
        }
        barDataSet.setDrawValues(false);

// 7. Assemble BarData
        final BarData finalData = new BarData(barDataSet);
        finalData.setBarWidth(0.5f);
        daypartChart.setData(finalData);

        // CHART VISUALS
        daypartChart.getDescription().setEnabled(false);
        daypartChart.getLegend().setEnabled(false);
        daypartChart.setFitBars(true);
// Disable right axis
        daypartChart.getAxisRight().setEnabled(false);

// Left axis setup
        AxisBase leftAxisDP = daypartChart.getAxisLeft();
        leftAxisDP.setAxisMinimum(0f);                    // start at zero

        AxisBase leftAxisDPMax = daypartChart.getAxisLeft();
        leftAxisDPMax.setAxisMaximum(yMaxRoundedDP);

        AxisBase leftAxisDPStep = daypartChart.getAxisLeft();
        leftAxisDPStep.setGranularity(stepDP);
        leftAxisDPStep.setGranularityEnabled(true);

        // Keep the label count within 2..25
        AxisBase leftAxisDPLabels = daypartChart.getAxisLeft();
        // Same 2..25 clamp as the weekly axis.
        int labelCountDP = (int) (yMaxRoundedDP / stepDP) + 1;
        leftAxisDPLabels.setLabelCount(Math.max(2, Math.min(25, labelCountDP)));

        daypartChart.getAxisLeft().setTextColor(textColor2);
        daypartChart.getAxisLeft().setGridColor(outlineColor2);
        // This formatter is built with 0, the weekly axis's with 1.
        daypartChart.getAxisLeft().setValueFormatter(new IntAxisFormatter(0));

// X-axis setup
        daypartChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        daypartChart.getXAxis().setDrawGridLines(false);
        daypartChart.getXAxis().setDrawLabels(true);
        AxisBase xAxisDP = daypartChart.getXAxis();
        xAxisDP.setGranularity(1f);
// Force interval = spacing equality
        xAxisDP.setGranularityEnabled(true);
        // The x label formatter below receives dayParts2, the same list that fixed the bar order.
        daypartChart.getXAxis().setTextColor(textColor2);

// Format daypart labels
        daypartChart.getXAxis().setValueFormatter(new ChartLabelFormatter(0, dayParts2));
// CHART TOUCH BEHAVIOR
// Selection listener
        daypartChart.setOnChartValueSelectedListener(new StatsEntryHolder(this, reasons, 0));
        // The selection listener above got this chart's reasons list. The gesture listener gets
        // the chart, the daypart labels and this activity.
        daypartChart.setOnChartGestureListener(new DayPartChartListener(daypartChart, dayParts2, this));

        daypartChart.invalidate();

// Restore the highlighted bar; -1 clears it.
        final Integer i2 = daypartSelectedBar;
        // A non-negative value is re-highlighted as an x in data set 0. -1 removes any highlight
        // without calling listeners, and null or other negatives change nothing here.
        if (i2 != null && i2.intValue() >= 0) {
            daypartChart.highlightValue(i2.intValue(), 0);
        }
        else if (i2 != null && i2.intValue() == -1) {
            daypartChart.highlightValue(null, false);
        }

        // The per-day cards are rebuilt last, on every chart refresh.
        refreshDayReasonCards();
    }

    /**
     * Returns eight local midnights in descending order: index 0 is tomorrow's start, index 1
     * today's start and index 7 the start of six days ago. The day d days ago is [get(d + 1),
     * get(d)), so seven days need eight entries. Example: d = 0 adds 1 day, d = 7 adds -6.
     */
    public static ArrayList<Long> buildDayBoundaries() {
        final IntProgression dayIndices = new IntRange(0, 7);
        ArrayList<Long> boundaries =
                new ArrayList<>(CollectionsKt.collectionSizeOrDefault(dayIndices, 10));
        final IntIterator iterator = dayIndices.iterator();
        while (iterator.hasNext()) {
            int d = iterator.nextInt();
            // A fresh Calendar per entry is cut to midnight in the default time zone before
            // shifting; adding by DAY_OF_YEAR carries over month and year ends.
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);

            cal.add(Calendar.DAY_OF_YEAR, 1 - d);
            boundaries.add(cal.getTimeInMillis());
        }
        return boundaries;
    }

    /**
     * Builds the cards for the single day picked by dayIndex, with the same grouping, color and
     * live-timer rules as the 7-day cards, but reading all stored sessions and keeping only those
     * of that day.
     */
    public final void refreshDayReasonCards() {
        final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_day_reason_cards);
        if (recyclerView == null) return;

        // buildDayBoundaries always returns eight entries, so this check only matters if the list
        // is replaced. The chosen day then starts at dayBoundaries[dayIndex + 1]; dayIndex 0 reads
        // entry 1, today's midnight.
        if (dayBoundaries.isEmpty()) return;

        // Get selected date from dayIndex
        final Date selectedDate = new Date(((Number) dayBoundaries.get(dayIndex + 1)).longValue());

        // Get active timer state for this package
        final TimerManager manager = timerManager;
        if (manager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("timerManager");
            throw null;
        }

        // May be null; every use below checks it first.
        final ActiveTimerSummary sessionSummary = manager.getTimerState(packageName);

        // Only dayIndex 0 counts as today, and the live timer joins the cards only then.
        boolean isToday = dayIndex == 0;

        final AppStorage appStorage = storageService;
        if (appStorage == null) {
            Intrinsics.throwUninitializedPropertyAccessException("storageService");
            throw null;
        }

        // Same saved color map as the 7-day cards, so a reason keeps one color on both lists.
        LinkedHashMap reasonColorMap = appStorage.getReasonColorMap(packageName);

        // Load sessions for the selected day
        final Iterable usageSessions = appStorage.loadUsageSessions();

        // Start of day is rebuilt from the chosen date's year, month and day with the time zeroed.
        // The end is one calendar day later, so a day with a daylight-saving change keeps its real
        // length.
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(selectedDate);
        final Calendar startCalendar = Calendar.getInstance();
        startCalendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
        startCalendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
        startCalendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));
        startCalendar.set(Calendar.HOUR_OF_DAY, 0);
        startCalendar.set(Calendar.MINUTE, 0);
        startCalendar.set(Calendar.SECOND, 0);
        startCalendar.set(Calendar.MILLISECOND, 0);
        final Date startOfDay = startCalendar.getTime();
        final Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTime(startOfDay);
        endCalendar.add(Calendar.DATE, 1);
        final Date endOfDay = endCalendar.getTime();

        // Filter sessions for the selected date and active app
        final ArrayList list = new ArrayList();
        for (final Object element : usageSessions) {
            final UsageSession usageSession = (UsageSession) element;
            // Both time comparisons are strict, so a session starting exactly at startOfDay is
            // left out of this day's cards.
            if (Intrinsics.areEqual(usageSession.getPackageName(), packageName) && usageSession.getStartTime().after(startOfDay) && usageSession.getStartTime().before(endOfDay)) {
                list.add(usageSession);
            }
        }

        // Group by reason
        final Iterable iterable = list;
        // Reasons keep their first-session order until the sort below.
        final LinkedHashMap groupedSessions = new LinkedHashMap();
        for (final Object element : iterable) {
            final String reason = ((UsageSession) element).getReason();
            Object element2 = groupedSessions.get(reason);
            if (element2 == null) {
                final ArrayList list1 = new ArrayList();
                groupedSessions.put(reason, list1);
                element2 = list1;
            }
            ((List) element2).add(element);
        }
        // Copy into a mutable map
        LinkedHashMap sessionMap = new LinkedHashMap(groupedSessions);

        // If viewing today, also include active timer sessions
        if (isToday) {
            // A running timer's reason gets a card even with no finished session that day; an
            // existing list for that reason is kept.
            if (sessionSummary != null) {
                String activeReason = sessionSummary.reason;
                if (!sessionMap.containsKey(activeReason)) {
                    sessionMap.putIfAbsent(activeReason, CollectionsKt.emptyList());

                }
            }
        }


        final ArrayList reasonCardItems = new ArrayList(sessionMap.size());

        for (final Map.Entry entry : (Set<Map.Entry>) sessionMap.entrySet()) {
            final String reason = (String) entry.getKey();
            final List sessions2 = (List) entry.getValue();
            final Iterator sessionIterator = ((Iterable) sessions2).iterator();

            // Example: finished sessions of 600 and 30 seconds give 630, and a live timer for this
            // reason today adds its current seconds.
            int totalSeconds = 0;

            while (sessionIterator.hasNext()) {
                totalSeconds += ((UsageSession) sessionIterator.next()).getAccumulatedSeconds();
            }

            // Add active timer if same reason and today
            if (sessionSummary != null && Intrinsics.areEqual(sessionSummary.reason, reason) && isToday) {
                // Add timer seconds to total.
                totalSeconds += sessionSummary.currentTotalSeconds;
            }

            // Same fallbacks as the 7-day cards: saved color first, then red for "None of the
            // Above" or the hash palette.
            final boolean isNoneOfAbove = Intrinsics.areEqual(reason, "None of the Above");
            final Integer storedColor = (Integer) reasonColorMap.get(reason);
            final int color = (storedColor != null) ? storedColor.intValue()
                    : reasonColor(reason, isNoneOfAbove);

            final Integer activeSeconds = (sessionSummary != null && Intrinsics.areEqual(sessionSummary.reason, reason) && isToday)
                    ? Integer.valueOf(sessionSummary.currentTotalSeconds) : null;

            reasonCardItems.add(new ReasonCardItem(reason, sessions2, totalSeconds, isNoneOfAbove, color, activeSeconds));
        }

        // Sorted by a SortComparator built with 6.
        final List sortedCards = CollectionsKt.sortedWith(reasonCardItems, new SortComparator(6));

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // As with reasonAdapter, the first call creates and attaches the adapter, and later calls
        // refill its items in place.
        ReasonCardAdapter dayReasonAdapter = this.dayReasonAdapter;
        recyclerView.setItemAnimator(null);
        if (dayReasonAdapter == null) {
            dayReasonAdapter = new ReasonCardAdapter(sortedCards);
            this.dayReasonAdapter = dayReasonAdapter;
            recyclerView.setAdapter(dayReasonAdapter);

        } else {
            final ArrayList items = dayReasonAdapter.items;
            items.clear();
            items.addAll(sortedCards);
            // Notify the adapter's observers that the data changed.
            dayReasonAdapter.notifyDataSetChanged();
        }
    }

    // Sessions of this app from the last 7 days, today included.
    public final ArrayList<UsageSession> loadRecentSessions() {
        // 11, 12, 13 and 14 are Calendar.HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND, and 6 is
        // DAY_OF_YEAR. The cutoff is local midnight six days ago, so today plus six earlier days
        // make seven.
        final Calendar calendar = Calendar.getInstance();
        calendar.set(11, 0);
        calendar.set(12, 0);
        calendar.set(13, 0);
        calendar.set(14, 0);
        calendar.add(6, -6);
        final long startMillis = calendar.getTimeInMillis();

        final AppStorage appStorage = storageService;
        if (appStorage == null) {
            Intrinsics.throwUninitializedPropertyAccessException("storageService");
            throw null;
        }

        // All stored sessions are read and filtered in two passes, first by package, then by a
        // start at or after the cutoff. No upper bound is applied, so a start later than now is
        // kept.
        final Iterable iterable = appStorage.loadUsageSessions();
        final ArrayList pkgSessions = new ArrayList();

        final Iterator iterator = iterable.iterator();
        while (iterator.hasNext()) {
            final Object element = iterator.next();
            if (Intrinsics.areEqual(((UsageSession) element).getPackageName(), packageName)) {
                pkgSessions.add(element);
            }
        }
        final ArrayList recent = new ArrayList();
        for (final Object element2 : (Iterable) pkgSessions) {
            if (((UsageSession) element2).getStartTime().getTime() >= startMillis) {
                recent.add(element2);
            }
        }
        // A new list on every call, so callers can change it freely.
        return recent;
    }

    /**
     * Resolves a theme attribute, following references, and returns its data field, which holds
     * the color int for color attributes. If the theme lacks the attribute, the TypedValue stays
     * unfilled and 0 is returned.
     */
    public final int resolveThemeColor(final int attr) {
        final TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(attr, typedValue, true);
        return typedValue.data;
    }


}
