/*
 * Chart value-selection listener that keeps a StatsActivity, a list and a position but does
 * nothing on either callback, so selecting or clearing a value on a chart it is attached to
 * triggers no action here.
 */
package app.ui.handlers;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.dordato.app.ui.StatsActivity;

import java.util.List;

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
    }

    @Override // OnChartValueSelectedListener
    public final void onNothingSelected() {
    }
}
