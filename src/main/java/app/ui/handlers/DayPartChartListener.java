package app.ui.handlers;

import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;

import com.github.mikephil.charting.charts.BarChart;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.dordato.app.R;
import com.dordato.app.ui.StatsActivity;

import java.util.List;

public final class DayPartChartListener implements e2.c_2 {
    public final BarChart chart;
    public final List days;
    public final StatsActivity activity;

    public DayPartChartListener(BarChart barChart, List list, StatsActivity statsActivity) {
        this.chart = barChart;
        this.days = list;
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
        // Math.round on NaN returns 0, which would silently pick the first bar, so NaN is rejected
        // instead.
        if (Float.isNaN(x)) {
            throw new IllegalArgumentException("Cannot round NaN value.");
        }
        int index = q4.d_2.o(Math.round(x), days.size() - 1);
        Integer selected = index;
        StatsActivity activity = this.activity;
        activity.selectedDayPartBar = selected;
        BarChart dayPartChart = activity.dayPartChart;
        // The bar selection is stored even when the chart is not built yet.
        if (dayPartChart != null) {
            dayPartChart.g(index);
        }
        // Option 0 of the day-part list is not a bar, so bars map to options from 1 on.
        int optionIndex = index + 1;
        // Both bounds keep the lookup inside dayPartOptions. E.g. bar 2 picks option 3; with only
        // 3 options nothing further happens, though bar 2 stays selected.
        if (1 <= optionIndex) {
            List options = activity.dayPartOptions;
            if (optionIndex < options.size()) {
                activity.selectedDayPart = (String) options.get(optionIndex);
                AutoCompleteTextView spinner = (MaterialAutoCompleteTextView) activity.findViewById(R.id.spinner_daypart);
                if (spinner != null) {
                    // false stops this programmatic text from filtering the dropdown.
                    spinner.setText(activity.selectedDayPart, false);
                }
                activity.loadDayPartStats(activity.dayPartState);
            }
        }
    }

    @Override // e2.c_2
    public final void g() {
    }

    @Override // e2.c_2
    public final void h() {
    }
}
