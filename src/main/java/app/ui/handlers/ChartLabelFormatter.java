/*
 * Chart axis label formatter with two modes chosen by kind. Kind 0 treats data as a list of labels
 * indexed by the axis value. Any other kind treats data as a StatsActivity and prints the weekday
 * of one of its day boundaries, in US English.
 */
package app.ui.handlers;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.dordato.app.ui.StatsActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class ChartLabelFormatter extends ValueFormatter {
    public final int kind;
    public final Object data;

    public ChartLabelFormatter(int kind, Object data) {
        this.kind = kind;
        this.data = data;
    }

    @Override // ValueFormatter
    public final String getFormattedValue(float value) {
        String format;
        switch (this.kind) {
            case 0:
                // The cast to int truncates, so 2.7 reads index 2; an index outside the list gives
                // an empty label instead of an exception.
                String str = (String) CollectionsKt.getOrNull((List) this.data, (int) value);
                return str == null ? "" : str;
            default:
                Locale locale = Locale.US;
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE", locale);
                // The index counts back from 7: axis value 0 reads dayBoundaries[7] and value 7
                // reads [0], each entry a millisecond timestamp turned into an abbreviated day
                // name.
                format = simpleDateFormat.format(new Date(((Number) ((StatsActivity) this.data).dayBoundaries.get(7 - ((int) value))).longValue()));
                Intrinsics.checkNotNullExpressionValue(format, "format(...)");
                return format;
        }
    }
}
