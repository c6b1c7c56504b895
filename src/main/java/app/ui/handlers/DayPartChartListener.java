/*
 * Turns a single tap on the day-part bar chart into a period filter on a StatsActivity. The tapped
 * x value is rounded to a bar index capped by the size of the days list, then stored as the
 * selected bar and highlighted. It is then mapped to an entry of periodFilters. When that entry
 * exists it becomes the filter, is shown in the day-part spinner and triggers refreshCharts for
 * the current selectedDate; other gestures are ignored.
 */
package app.ui.handlers;

import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.utils.Transformer;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.dordato.app.R;
import com.dordato.app.ui.StatsActivity;

import java.util.List;
import kotlin.ranges.RangesKt;

public final class DayPartChartListener implements OnChartGestureListener {
    public final BarChart chart;
    /**
     * Only its size is used, as the number of bars; an empty list caps every index at -1.
     */
    public final List days;
    public final StatsActivity activity;

    public DayPartChartListener(BarChart barChart, List list, StatsActivity statsActivity) {
        this.chart = barChart;
        this.days = list;
        this.activity = statsActivity;
    }

    @Override // OnChartGestureListener
    public final void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
    }

    @Override // OnChartGestureListener
    public final void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
    }

    @Override // OnChartGestureListener
    public final void onChartLongPressed(MotionEvent me) {
    }

    @Override // OnChartGestureListener
    public final void onChartDoubleTapped(MotionEvent me) {
    }

    @Override // OnChartGestureListener
    public final void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
    }

    @Override // OnChartGestureListener
    public final void onChartSingleTapped(MotionEvent event) {
        if (event == null) {
            return;
        }
        Transformer transformer = chart.getTransformer(YAxis.AxisDependency.LEFT);
        float[] point = {event.getX(), event.getY()};
        // Converts pixels to chart values in place; point[0] is then a fractional bar position.
        transformer.pixelsToValue(point);
        float x = point[0];
        if (Float.isNaN(x)) {
            throw new IllegalArgumentException("Cannot round NaN value.");
        }
        // Only the upper end is capped: with 4 days, x 5.2 becomes bar 3, while x -0.7 rounds to
        // -1 and stays negative.
        int index = RangesKt.coerceAtMost(Math.round(x), days.size() - 1);
        Integer selected = index;
        StatsActivity activity = this.activity;
        // Set before the option check, so the selection and highlight happen even when no filter
        // changes.
        activity.daypartSelectedBar = selected;
        BarChart dayPartChart = activity.daypartChart;
        if (dayPartChart != null) {
            dayPartChart.highlightValue(index, 0);
        }
        // Option 0 of the day-part list is not a bar, so bars map to options from 1 on.
        int optionIndex = index + 1;
        // Both bounds keep the lookup inside periodFilters. E.g. bar 2 picks option 3; with only
        // 3 options nothing further happens, though bar 2 stays selected.
        if (1 <= optionIndex) {
            List options = activity.periodFilters;
            if (optionIndex < options.size()) {
                activity.periodFilter = (String) options.get(optionIndex);
                AutoCompleteTextView spinner = (MaterialAutoCompleteTextView) activity.findViewById(R.id.spinner_daypart);
                if (spinner != null) {
                    spinner.setText(activity.periodFilter, false);
                }
                // Runs after periodFilter and the spinner are updated, so the charts are redrawn
                // for the new filter.
                activity.refreshCharts(activity.selectedDate);
            }
        }
    }

    @Override // OnChartGestureListener
    public final void onChartScale(MotionEvent me, float scaleX, float scaleY) {
    }

    @Override // OnChartGestureListener
    public final void onChartTranslate(MotionEvent me, float dX, float dY) {
    }
}
