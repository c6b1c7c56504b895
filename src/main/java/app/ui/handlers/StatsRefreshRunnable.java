package app.ui.handlers;

import android.widget.ArrayAdapter;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.dordato.app.R;
import com.dordato.app.ui.StatsActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Posted by StatsActivity. Kind 1 (once, from onCreate) sets up the section tabs and the day and
 * daypart dropdowns, then refreshes; kind 0 (each resume) refreshes the charts and cards.
 */
public final class StatsRefreshRunnable implements Runnable {
    public final StatsActivity activity;
    public final int kind;

    public StatsRefreshRunnable(StatsActivity statsActivity, int kind) {
        this.activity = statsActivity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        final StatsActivity activity = this.activity;
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (this.kind == 1) {
            setUpSections(activity);
        }
        activity.refreshCharts(activity.selectedDate);
    }

    private static void setUpSections(final StatsActivity activity) {
        // Tab 0 shows the section by day, tab 1 the section by time of day.
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tab_chart_toggle);
        if (tabs != null) {
            if (tabs.getTabCount() == 0) {
                tabs.addTab(tabs.newTab().setText("By Day"));
                tabs.addTab(tabs.newTab().setText("By Time"));
            }
            TabLayout.Tab selected = tabs.getTabAt(activity.sectionMode);
            if (selected != null) {
                selected.select();
            }
            tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    activity.sectionMode = tab.getPosition();
                    activity.updateSectionVisibility();
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });
        }

        // Day dropdown: today back to six days ago, labelled as the weekly chart's tap labels it.
        MaterialAutoCompleteTextView daySpinner = (MaterialAutoCompleteTextView) activity.findViewById(R.id.spinner_day);
        if (daySpinner != null) {
            final List<String> days = new ArrayList<>();
            SimpleDateFormat format = new SimpleDateFormat("EEEE, MMM d", Locale.US);
            for (int daysAgo = 0; daysAgo < 7; daysAgo++) {
                days.add(daysAgo == 0 ? "Today" : daysAgo == 1 ? "Yesterday"
                        : format.format(new Date(activity.dayBoundaries.get(daysAgo + 1))));
            }
            daySpinner.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, days));
            daySpinner.setText(days.get(activity.dayIndex), false);
            daySpinner.setOnItemClickListener((parent, view, position, id) -> {
                activity.dayIndex = position;
                activity.weeklySelectedBar = 6 - position;
                if (activity.weeklyChart != null) {
                    activity.weeklyChart.highlightValue(6 - position, 0);
                }
                activity.refreshDayReasonCards();
            });
        }

        // Daypart dropdown: "All" and the four parts; "All" clears the daypart highlight (-1).
        MaterialAutoCompleteTextView daypartSpinner = (MaterialAutoCompleteTextView) activity.findViewById(R.id.spinner_daypart);
        if (daypartSpinner != null) {
            daypartSpinner.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, activity.periodFilters));
            daypartSpinner.setText(activity.periodFilter, false);
            daypartSpinner.setOnItemClickListener((parent, view, position, id) -> {
                activity.periodFilter = activity.periodFilters.get(position);
                activity.daypartSelectedBar = position - 1;
                activity.refreshCharts(activity.selectedDate);
            });
        }
    }
}
