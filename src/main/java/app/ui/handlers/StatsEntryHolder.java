package app.ui.handlers;

import com.dordato.app.ui.StatsActivity;

import java.util.List;

/**
 * Only stores the activity, list and position; no methods are defined here.
 */
public final class StatsEntryHolder implements e2.d_2 {
    public final StatsActivity activity;
    public final int position;
    public final List items;

    public StatsEntryHolder(StatsActivity statsActivity, List list, int position) {
        this.position = position;
        this.activity = statsActivity;
        this.items = list;
    }
}
