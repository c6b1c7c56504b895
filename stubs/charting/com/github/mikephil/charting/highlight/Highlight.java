// A small stand-in for MPAndroidChart written for this project, not the library:
// only the classes and members the stats screen uses, drawing plain (stacked) bars.
package com.github.mikephil.charting.highlight;

/** A highlighted bar: its x value and the index of its data set. */
public class Highlight {

    private final float x;
    private final int dataSetIndex;

    public Highlight(float x, int dataSetIndex) {
        this.x = x;
        this.dataSetIndex = dataSetIndex;
    }

    public float getX() {
        return x;
    }

    public int getDataSetIndex() {
        return dataSetIndex;
    }
}
