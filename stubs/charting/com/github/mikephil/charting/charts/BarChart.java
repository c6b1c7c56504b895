// A small stand-in for MPAndroidChart written for this project, not the library:
// only the classes and members the stats screen uses, drawing plain (stacked) bars.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Transformer;

/**
 * A View that draws the (stacked) bars it is given, with a left value axis and x labels under
 * or over the bars. A tap highlights the bar under it, tells the value-selected listener, then
 * the gesture listener (start, single tap, end).
 */
public class BarChart extends View {

    private BarData data;
    /**
     * Description and legend only keep their settings here; unlike MPAndroidChart, onDraw never
     * draws them.
     */
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    /**
     * The right axis is never drawn in this stub, unlike the library; computeViewport only
     * reserves room for its labels on the right.
     */
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final XAxis xAxis = new XAxis();
    private final Transformer leftTransformer = new Transformer();
    private boolean fitBars;
    private Highlight highlighted;
    private OnChartValueSelectedListener selectionListener;
    private OnChartGestureListener gestureListener;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downX;
    private float downY;

    // Content area and value ranges of the last layout pass.
    private float contentLeft;
    private float contentTop;
    private float contentRight;
    private float contentBottom;
    private float xMin;
    private float xMax;
    private float yMin;
    private float yMax;

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10f,
                getResources().getDisplayMetrics()));
        linePaint.setStrokeWidth(1f);
    }

    public void setData(BarData data) {
        this.data = data;
        this.highlighted = null;
        invalidate();
    }

    public BarData getData() {
        return data;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    /** Lets the x range end half a bar beyond the outer bars, so the bars fill the width. */
    public void setFitBars(boolean enabled) {
        this.fitBars = enabled;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.selectionListener = listener;
    }

    public void setOnChartGestureListener(OnChartGestureListener listener) {
        this.gestureListener = listener;
    }

    /** Highlights the bar at x of the given data set (none if there is no such bar). */
    public void highlightValue(float x, int dataSetIndex) {
        BarEntry entry = null;
        if (data != null && dataSetIndex >= 0 && dataSetIndex < data.getDataSetCount()) {
            // This stub needs an entry at exactly this x, while the library looks up the entry
            // closest to x.
            entry = data.getDataSetByIndex(dataSetIndex).getEntryForX(x);
        }
        highlightValue(entry != null ? new Highlight(x, dataSetIndex) : null, true);
    }

    /** Highlights h, or clears the highlight when h is null. */
    public void highlightValue(Highlight h, boolean callListener) {
        BarEntry entry = null;
        if (h != null && data != null && h.getDataSetIndex() >= 0 && h.getDataSetIndex() < data.getDataSetCount()) {
            entry = data.getDataSetByIndex(h.getDataSetIndex()).getEntryForX(h.getX());
        }
        highlighted = (entry != null) ? h : null;
        if (callListener && selectionListener != null) {
            if (entry != null) {
                selectionListener.onValueSelected(entry, h);
            } else {
                selectionListener.onNothingSelected();
            }
        }
        invalidate();
    }

    /** The highlighted bars (none or one). */
    public Highlight[] getHighlighted() {
        // Gives an empty array when nothing is highlighted, where the library returns null.
        return (highlighted != null) ? new Highlight[]{highlighted} : new Highlight[0];
    }

    /** Maps between pixels and values of the left axis, for the chart's current size. */
    public Transformer getTransformer(YAxis.AxisDependency which) {
        // The argument is ignored and the left transformer is returned for RIGHT too, unlike the
        // library, which keeps one transformer per axis.
        computeViewport();
        return leftTransformer;
    }

    private float labelWidth(AxisBase axis, float min, float max) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) {
            return dp(8f);
        }
        float width = Math.max(textPaint.measureText(axis.getFormattedLabel(min)),
                textPaint.measureText(axis.getFormattedLabel(max)));
        return width + dp(8f);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private void computeViewport() {
        // Without fitBars this stub still pads the x range by 0.5 on each side, whereas the
        // library uses the bare data x range and cuts the outer bars in half.
        float half = 0.5f;
        if (data != null && fitBars) {
            half = data.getBarWidth() / 2f;
        }
        xMin = (data != null) ? data.getXMin() - half : 0f;
        xMax = (data != null) ? data.getXMax() + half : 1f;
        yMin = axisLeft.hasCustomMinimum() ? axisLeft.getAxisMinimum() : 0f;
        float dataMax = (data != null) ? data.getYMax() : 0f;
        // No headroom is added above the data maximum, unlike the library's default top space of
        // 10 percent on the y axis.
        yMax = axisLeft.hasCustomMaximum() ? axisLeft.getAxisMaximum() : (dataMax > yMin ? dataMax : yMin + 1f);

        float textHeight = textPaint.getTextSize() + dp(4f);
        boolean xLabels = xAxis.isEnabled() && xAxis.isDrawLabelsEnabled();
        boolean xAtTop = xAxis.getPosition() == XAxis.XAxisPosition.TOP;
        contentLeft = getPaddingLeft() + labelWidth(axisLeft, yMin, yMax);
        contentRight = getWidth() - getPaddingRight() - labelWidth(axisRight, yMin, yMax);
        contentTop = getPaddingTop() + dp(8f) + ((xLabels && xAtTop) ? textHeight : 0f);
        contentBottom = getHeight() - getPaddingBottom() - dp(4f) - ((xLabels && !xAtTop) ? textHeight : 0f);
        if (contentRight <= contentLeft) {
            contentRight = contentLeft + 1f;
        }
        if (contentBottom <= contentTop) {
            contentBottom = contentTop + 1f;
        }
        leftTransformer.setViewport(contentLeft, contentTop, contentRight, contentBottom, xMin, xMax, yMin, yMax);
    }

    /** Distance between value labels: the span over (count - 1), at least the granularity. */
    private static float labelStep(AxisBase axis, float min, float max) {
        // The span is split evenly and not rounded to a round number as the library does, so grid
        // lines can fall on fractional values.
        float step = (max - min) / Math.max(1, axis.getLabelCount() - 1);
        if (axis.isGranularityEnabled() && axis.getGranularity() > 0f) {
            step = (float) Math.ceil(step / axis.getGranularity()) * axis.getGranularity();
        }
        return (step > 0f) ? step : 1f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        computeViewport();
        float[] pt = new float[2];

        // Value axis: grid lines and labels.
        if (axisLeft.isEnabled()) {
            float step = labelStep(axisLeft, yMin, yMax);
            linePaint.setColor(axisLeft.getGridColor());
            textPaint.setColor(axisLeft.getTextColor());
            textPaint.setTextAlign(Paint.Align.RIGHT);
            for (float v = yMin; v <= yMax + step / 1000f; v += step) {
                pt[0] = xMin;
                pt[1] = v;
                leftTransformer.pointValuesToPixel(pt);
                if (axisLeft.isDrawGridLinesEnabled()) {
                    canvas.drawLine(contentLeft, pt[1], contentRight, pt[1], linePaint);
                }
                if (axisLeft.isDrawLabelsEnabled()) {
                    canvas.drawText(axisLeft.getFormattedLabel(v), contentLeft - dp(4f),
                            pt[1] + textPaint.getTextSize() / 3f, textPaint);
                }
            }
        }

        if (data == null) {
            return;
        }

        // x labels, one per granularity step from the first whole x value.
        if (xAxis.isEnabled()) {
            float step = xAxis.isGranularityEnabled() ? Math.max(xAxis.getGranularity(), 1e-3f) : 1f;
            boolean atTop = xAxis.getPosition() == XAxis.XAxisPosition.TOP;
            linePaint.setColor(xAxis.getGridColor());
            textPaint.setColor(xAxis.getTextColor());
            textPaint.setTextAlign(Paint.Align.CENTER);
            for (float x = (float) Math.ceil(xMin); x <= xMax; x += step) {
                pt[0] = x;
                pt[1] = yMin;
                leftTransformer.pointValuesToPixel(pt);
                if (xAxis.isDrawGridLinesEnabled()) {
                    canvas.drawLine(pt[0], contentTop, pt[0], contentBottom, linePaint);
                }
                if (xAxis.isDrawLabelsEnabled()) {
                    float y = atTop ? contentTop - dp(4f) : contentBottom + textPaint.getTextSize() + dp(2f);
                    canvas.drawText(xAxis.getFormattedLabel(x), pt[0], y, textPaint);
                }
            }
        }

        // Bars, stacked from zero; the highlighted one gets a dark veil.
        float half = data.getBarWidth() / 2f;
        float[] rect = new float[4];
        for (int d = 0; d < data.getDataSetCount(); d++) {
            BarDataSet set = data.getDataSetByIndex(d);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry entry = set.getEntryForIndex(i);
                float[] vals = entry.getYVals();
                float base = 0f;
                int parts = (vals != null) ? vals.length : 1;
                for (int s = 0; s < parts; s++) {
                    float value = (vals != null) ? vals[s] : entry.getY();
                    rect[0] = entry.getX() - half;
                    rect[1] = base + value;
                    rect[2] = entry.getX() + half;
                    rect[3] = base;
                    leftTransformer.pointValuesToPixel(rect);
                    barPaint.setColor(set.getColor(vals != null ? s : i));
                    canvas.drawRect(rect[0], rect[1], rect[2], rect[3], barPaint);
                    base += value;
                }
                if (highlighted != null && highlighted.getDataSetIndex() == d && highlighted.getX() == entry.getX()) {
                    rect[0] = entry.getX() - half;
                    rect[1] = Math.max(base, 0f);
                    rect[2] = entry.getX() + half;
                    rect[3] = 0f;
                    leftTransformer.pointValuesToPixel(rect);
                    barPaint.setColor(0x40000000);
                    canvas.drawRect(rect[0], Math.min(rect[1], contentBottom - dp(2f)), rect[2], rect[3], barPaint);
                }
            }
        }
    }

    /** Highlights the bar nearest the tapped x (within half a slot), or clears the highlight. */
    private void highlightAt(float px, float py) {
        float[] pt = {px, py};
        getTransformer(YAxis.AxisDependency.LEFT).pixelsToValue(pt);
        Highlight found = null;
        float best = 0.5f;
        for (int d = 0; d < data.getDataSetCount(); d++) {
            BarDataSet set = data.getDataSetByIndex(d);
            for (int i = 0; i < set.getEntryCount(); i++) {
                float distance = Math.abs(set.getEntryForIndex(i).getX() - pt[0]);
                if (distance <= best) {
                    best = distance;
                    found = new Highlight(set.getEntryForIndex(i).getX(), d);
                }
            }
        }
        // Tapping the highlighted bar again keeps it highlighted and calls the listener again,
        // whereas the library clears the highlight on a second tap.
        highlightValue(found, true);
    }

    /**
     * Only taps are handled; the library's drag, pinch and double-tap zoom and long press are
     * absent, so this chart never scrolls or scales.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                if (gestureListener != null) {
                    gestureListener.onChartGestureStart(event, ChartTouchListener.ChartGesture.NONE);
                }
                return true;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                boolean tap = Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop;
                if (tap) {
                    highlightAt(event.getX(), event.getY());
                    if (gestureListener != null) {
                        gestureListener.onChartSingleTapped(event);
                    }
                    performClick();
                }
                if (gestureListener != null) {
                    gestureListener.onChartGestureEnd(event, tap ? ChartTouchListener.ChartGesture.SINGLE_TAP
                            : ChartTouchListener.ChartGesture.NONE);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (gestureListener != null) {
                    gestureListener.onChartGestureEnd(event, ChartTouchListener.ChartGesture.NONE);
                }
                return true;
            default:
                return true;
        }
    }
}
