// A small stand-in for MPAndroidChart written for this project, not the library:
// only the classes and members the stats screen uses, drawing plain (stacked) bars.
package com.github.mikephil.charting.components;

/** A value (vertical) axis, left or right of the bars. */
public class YAxis extends AxisBase {

    /** Which value axis a data set is drawn against. */
    public enum AxisDependency { LEFT, RIGHT }

    public YAxis(AxisDependency side) {
    }
}
