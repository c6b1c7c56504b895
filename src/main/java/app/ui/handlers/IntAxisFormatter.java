package app.ui.handlers;

import chart.LabelFormatter;

public final class IntAxisFormatter extends LabelFormatter {
    public final int kind;

    public IntAxisFormatter(int kind) {
        this.kind = kind;
    }

    @Override // chart.LabelFormatter
    public final String formatLabel(float value) {
        switch (this.kind) {
            case 0:
                return String.valueOf((int) value);
            default:
                return String.valueOf((int) value);
        }
    }
}
