/*
 * Formats axis values as whole numbers by truncating toward zero, so 3.9 shows as 3 and -1.5 as
 * -1; every kind behaves the same.
 */
package app.ui.handlers;

import com.github.mikephil.charting.formatter.ValueFormatter;

public final class IntAxisFormatter extends ValueFormatter {
    public final int kind;

    public IntAxisFormatter(int kind) {
        this.kind = kind;
    }

    @Override // ValueFormatter
    public final String getFormattedValue(float value) {
        switch (this.kind) {
            case 0:
                return String.valueOf((int) value);
            default:
                return String.valueOf((int) value);
        }
    }
}
