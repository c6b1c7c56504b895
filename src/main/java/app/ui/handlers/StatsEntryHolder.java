package app.ui.handlers;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.dordato.app.ui.StatsActivity;

import java.util.List;

/**
 * Keeps the highlighted bar of one chart (position 1: weekly, 0: daypart) in the activity, so a
 * refresh restores it; the day or period itself is chosen by the chart's gesture listener.
 */
public final class StatsEntryHolder implements OnChartValueSelectedListener {
    public final StatsActivity activity;
    public final int position;
    public final List items;

    public StatsEntryHolder(StatsActivity statsActivity, List list, int position) {
        this.position = position;
        this.activity = statsActivity;
        this.items = list;
    }

    @Override // OnChartValueSelectedListener
    public final void onValueSelected(Entry e, Highlight h) {
        if (e == null) {
            return;
        }
        if (this.position == 1) {
            this.activity.weeklySelectedBar = (int) e.getX();
        } else {
            this.activity.daypartSelectedBar = (int) e.getX();
        }
    }

    @Override // OnChartValueSelectedListener
    public final void onNothingSelected() {
        if (this.position == 1) {
            this.activity.weeklySelectedBar = null;
        } else {
            // -1 makes the next refresh clear the daypart highlight.
            this.activity.daypartSelectedBar = -1;
        }
    }
}
