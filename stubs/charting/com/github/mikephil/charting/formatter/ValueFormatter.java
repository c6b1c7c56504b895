// A small stand-in for MPAndroidChart written for this project, not the library:
// only the classes and members the stats screen uses, drawing plain (stacked) bars.
package com.github.mikephil.charting.formatter;

/** Turns an axis value into its label; subclasses override getFormattedValue. */
public abstract class ValueFormatter {

    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }
}
