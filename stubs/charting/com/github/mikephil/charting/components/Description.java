// A small stand-in for MPAndroidChart written for this project, not the library:
// only the classes and members the stats screen uses, drawing plain (stacked) bars.
package com.github.mikephil.charting.components;

/** The chart's description text; the stand-in only keeps whether it is shown. */
public class Description extends ComponentBase {
}
