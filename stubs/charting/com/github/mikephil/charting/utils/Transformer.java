// A small stand-in for MPAndroidChart written for this project, not the library:
// only the classes and members the stats screen uses, drawing plain (stacked) bars.
package com.github.mikephil.charting.utils;

/**
 * Maps chart values to pixels and back for the chart's current content area and axis ranges.
 * The chart sets the area and ranges before drawing and before handing it out.
 */
public class Transformer {

    private float left;
    private float top;
    private float right;
    private float bottom;
    private float xMin;
    private float xMax = 1f;
    private float yMin;
    private float yMax = 1f;

    /** Sets the content area in pixels and the value ranges shown in it. */
    public void setViewport(float left, float top, float right, float bottom,
                            float xMin, float xMax, float yMin, float yMax) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.xMin = xMin;
        this.xMax = (xMax > xMin) ? xMax : xMin + 1f;
        this.yMin = yMin;
        this.yMax = (yMax > yMin) ? yMax : yMin + 1f;
    }

    /** Turns pixel pairs (x, y, x, y, ...) into value pairs, in place. */
    public void pixelsToValue(float[] pts) {
        float width = Math.max(1f, right - left);
        float height = Math.max(1f, bottom - top);
        for (int i = 0; i + 1 < pts.length; i += 2) {
            pts[i] = xMin + (pts[i] - left) / width * (xMax - xMin);
            pts[i + 1] = yMin + (bottom - pts[i + 1]) / height * (yMax - yMin);
        }
    }

    /** Turns value pairs (x, y, x, y, ...) into pixel pairs, in place. */
    public void pointValuesToPixel(float[] pts) {
        float width = right - left;
        float height = bottom - top;
        for (int i = 0; i + 1 < pts.length; i += 2) {
            pts[i] = left + (pts[i] - xMin) / (xMax - xMin) * width;
            pts[i + 1] = bottom - (pts[i + 1] - yMin) / (yMax - yMin) * height;
        }
    }
}
