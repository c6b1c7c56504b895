// A small stand-in for MPAndroidChart written for this project, not the library:
// only the classes and members the stats screen uses, drawing plain (stacked) bars.
package com.github.mikephil.charting.listener;

/** Holds the kinds of gesture reported to an OnChartGestureListener. */
public final class ChartTouchListener {

    public enum ChartGesture { NONE, SINGLE_TAP }

    private ChartTouchListener() {
    }
}
