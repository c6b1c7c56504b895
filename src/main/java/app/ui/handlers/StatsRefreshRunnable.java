package app.ui.handlers;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.google.android.material.tabs.TabLayout;
import com.dordato.app.R;
import com.dordato.app.ui.StatsActivity;

/**
 * Posted by StatsActivity. Kind 1 (once, from onCreate) sets up the section tabs and the
 * time-of-day picker, then refreshes;
 * kind 0 (each resume) refreshes the charts and cards.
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
        if (this.kind == 1) {
            setUpSections(activity);
        }
        activity.refreshCharts(activity.selectedDate);
    }

    private static void setUpSections(final StatsActivity activity) {
        // Tab 0 shows the section by day, tab 1 the section by time of day.
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tab_chart_toggle);
        tabs.addTab(tabs.newTab().setText("By Day"));
        tabs.addTab(tabs.newTab().setText("By Time"));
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
        // The picker lists periodFilters; option 0 ("All") is no bar, so it clears the highlight (-1).
        AutoCompleteTextView daypart = (AutoCompleteTextView) activity.findViewById(R.id.spinner_daypart);
        daypart.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, activity.periodFilters));
        daypart.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                activity.periodFilter = activity.periodFilters.get(position);
                activity.daypartSelectedBar = position - 1;
                activity.refreshCharts(activity.selectedDate);
            }
        });
    }
}
