// A small stand-in for MPAndroidChart written for this project, not the library:
// only the classes and members the stats screen uses, drawing plain (stacked) bars.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

/** Settings of one axis: bounds, label step and count, colours, label formatter. */
public abstract class AxisBase extends ComponentBase {

    protected boolean customMinimum;
    protected boolean customMaximum;
    protected float minimum;
    protected float maximum;
    protected float granularity = 1f;
    protected boolean granularityEnabled;
    protected int labelCount = 6;
    protected int gridColor = 0xFFCCCCCC;
    protected boolean drawGridLines = true;
    protected boolean drawLabels = true;
    protected ValueFormatter valueFormatter;

    public void setAxisMinimum(float min) {
        customMinimum = true;
        minimum = min;
    }

    public void setAxisMaximum(float max) {
        customMaximum = true;
        maximum = max;
    }

    public boolean hasCustomMinimum() {
        return customMinimum;
    }

    public boolean hasCustomMaximum() {
        return customMaximum;
    }

    public float getAxisMinimum() {
        return minimum;
    }

    public float getAxisMaximum() {
        return maximum;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
        this.granularityEnabled = true;
    }

    public void setGranularityEnabled(boolean enabled) {
        this.granularityEnabled = enabled;
    }

    public float getGranularity() {
        return granularity;
    }

    public boolean isGranularityEnabled() {
        return granularityEnabled;
    }

    /**
     * Any count is kept, unlike the library, which clamps it to between 2 and 25; labelStep in
     * BarChart guards counts below 2 with Math.max.
     */
    public void setLabelCount(int count) {
        this.labelCount = count;
    }

    public int getLabelCount() {
        return labelCount;
    }

    public void setGridColor(int color) {
        this.gridColor = color;
    }

    public int getGridColor() {
        return gridColor;
    }

    public void setDrawGridLines(boolean enabled) {
        this.drawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setDrawLabels(boolean enabled) {
        this.drawLabels = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return drawLabels;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        this.valueFormatter = formatter;
    }

    /** The label for a value: the set formatter's text, else the whole number. */
    public String getFormattedLabel(float value) {
        // Takes a value, unlike the library's getFormattedLabel, which takes an index into the
        // computed axis entries.
        if (valueFormatter != null) {
            return valueFormatter.getFormattedValue(value);
        }
        return String.valueOf((int) value);
    }
}
