/*
 * Turns a single tap on a seven-bar weekly chart into a day selection on a StatsActivity. The
 * tap's pixel position goes through the chart's left-axis transformer to a bar index, which
 * becomes a days-ago count. That count is written to the activity, the matching bar is
 * highlighted, and the day spinner gets a Today, Yesterday or dated label. refreshDayReasonCards
 * runs last so it sees the new selection, and all other gestures are ignored.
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

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import kotlin.ranges.RangesKt;

public final class DayChartTouchListener implements OnChartGestureListener {
    public final BarChart chart;
    public final StatsActivity activity;

    public DayChartTouchListener(BarChart barChart, StatsActivity statsActivity) {
        this.chart = barChart;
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
        // Converts the point in place from screen pixels to chart values, so point[0] becomes a
        // fractional bar position.
        transformer.pixelsToValue(point);
        float x = point[0];
        if (Float.isNaN(x)) {
            throw new IllegalArgumentException("Cannot round NaN value.");
        }
        // Only the upper end is capped. E.g. x 7.3 rounds to 7 and is capped to bar 6, today; x
        // -0.6 rounds to -1, giving daysAgo 7, which the range check below rejects, so the tap
        // does nothing.
        int index = RangesKt.coerceAtMost(Math.round(x), 6);
        // The rightmost of the seven bars is today.
        int daysAgo = 6 - index;
        if (daysAgo >= 0 && daysAgo < 7) {
            StatsActivity activity = this.activity;
            activity.dayIndex = daysAgo;
            // dayIndex counts back from today while weeklySelectedBar is the bar position, e.g.
            // daysAgo 1 gives bar 5.
            float barIndex = 6 - daysAgo;
            activity.weeklySelectedBar = (int) barIndex;
            BarChart dayChart = activity.weeklyChart;
            if (dayChart != null) {
                dayChart.highlightValue(barIndex, 0);
            }
            // Gives a weekday name, abbreviated month and day of month, always in US English.
            DateFormat format = new SimpleDateFormat("EEEE, MMM d", Locale.US);
            // For older days the timestamp comes from dayBoundaries at 7 - index, which is daysAgo
            // + 1. E.g. index 2 is four days ago and reads entry 5.
            String label = daysAgo != 0 ? daysAgo != 1 ? format.format(new Date(((Number) activity.dayBoundaries.get(7 - index)).longValue())) : "Yesterday"
                    : "Today";
            AutoCompleteTextView spinner = (MaterialAutoCompleteTextView) activity.findViewById(R.id.spinner_day);
            if (spinner != null) {
                // Passing false sets the text without running the dropdown filter, so no
                // suggestion list opens.
                spinner.setText(label, false);
            }
            activity.refreshDayReasonCards();
        }
    }

    @Override // OnChartGestureListener
    public final void onChartScale(MotionEvent me, float scaleX, float scaleY) {
    }

    @Override // OnChartGestureListener
    public final void onChartTranslate(MotionEvent me, float dX, float dY) {
    }
}
