package app.ui.handlers;

import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;

import com.github.mikephil.charting.charts.BarChart;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.dordato.app.R;
import com.dordato.app.ui.StatsActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DayChartTouchListener implements e2.c_2 {
    public final BarChart chart;
    public final StatsActivity activity;

    public DayChartTouchListener(BarChart barChart, StatsActivity statsActivity) {
        this.chart = barChart;
        this.activity = statsActivity;
    }

    @Override // e2.c_2
    public final void a() {
    }

    @Override // e2.c_2
    public final void b() {
    }

    @Override // e2.c_2
    public final void c() {
    }

    @Override // e2.c_2
    public final void d() {
    }

    @Override // e2.c_2
    public final void e() {
    }

    @Override // e2.c_2
    public final void f(MotionEvent event) {
        if (event == null) {
            return;
        }
        g2.f_2 transformer = chart.f(1);
        float[] point = {event.getX(), event.getY()};
        transformer.b(point);
        float x = point[0];
        if (Float.isNaN(x)) {
            throw new IllegalArgumentException("Cannot round NaN value.");
        }
        int index = q4.d_2.o(Math.round(x), 6);
        // The rightmost of the seven bars is today.
        int daysAgo = 6 - index;
        // Seven bars cover today back to six days ago, so a daysAgo outside 0..6 changes nothing.
        if (daysAgo >= 0 && daysAgo < 7) {
            StatsActivity activity = this.activity;
            activity.selectedDaysAgo = daysAgo;
            // barIndex equals index again; e.g. index 4 gives daysAgo 2 and bar 4.
            float barIndex = 6 - daysAgo;
            activity.selectedDayBar = (int) barIndex;
            BarChart dayChart = activity.dayChart;
            if (dayChart != null) {
                dayChart.g(barIndex);
            }
            // Locale.US keeps day and month names in English, like the Today and Yesterday labels.
            DateFormat format = new SimpleDateFormat("EEEE, MMM d", Locale.US);
            // For older days the timestamp comes from dayTimestamps at 7 - index, which is daysAgo
            // + 1. E.g. index 2 is four days ago and reads entry 5.
            String label = daysAgo != 0 ? daysAgo != 1 ? format.format(new Date(((Number) activity.dayTimestamps.get(7 - index)).longValue())) : "Yesterday"
                    : "Today";
            AutoCompleteTextView spinner = (MaterialAutoCompleteTextView) activity.findViewById(R.id.spinner_day);
            if (spinner != null) {
                spinner.setText(label, false);
            }
            activity.refreshDayStats();
        }
    }

    @Override // e2.c_2
    public final void g() {
    }

    @Override // e2.c_2
    public final void h() {
    }
}
