package app.ui.handlers;

import com.google.android.material.tabs.TabLayout;
import com.dordato.app.R;
import com.dordato.app.ui.StatsActivity;

/**
 * Posted by StatsActivity. Kind 1 (once, from onCreate) sets up the section tabs, then refreshes;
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
    }
}
