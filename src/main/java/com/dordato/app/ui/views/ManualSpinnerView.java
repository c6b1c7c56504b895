/*
 * Draws a fixed 270-degree arc with round caps in the theme's primary color. The arc is inset by
 * half of its 5 dp stroke so it fits within the view. It starts at startAngle, so turning it means
 * changing that field and redrawing.
 */
package com.dordato.app.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dordato.app.R;
import com.google.android.material.color.MaterialColors;
import kotlin.jvm.internal.Intrinsics;



public final class ManualSpinnerView extends View {

    public final Paint paint;
    /**
     * Field initializers run after the View superclass constructor, so getResources() can already
     * be used here; at density 3 the stroke is 15 px.
     */
    public final float strokeWidth = 5.0F * getResources().getDisplayMetrics().density;
    public final float sweepAngle = 270.0F;
    public final float maxSweep = 320.0F;
    public final RectF bounds = new RectF();

    public long startTime;
    public boolean spinning;
    public float startAngle;
    public final ViewUpdateListener updateListener;

    public ManualSpinnerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Intrinsics.checkNotNullParameter(context, "context");
        Paint p = new Paint(1);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(strokeWidth);
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setColor(MaterialColors.getColor(getContext(), com.google.android.material.R.attr.colorPrimary, -1));
        paint = p;

        updateListener = new ViewUpdateListener(2, this);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.onDraw(canvas);
        // Passing false for useCenter draws only the curve, with no wedge lines back to the
        // center.
        canvas.drawArc(bounds, startAngle, sweepAngle, false, paint);
    }

    @Override
    public final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        float inset = strokeWidth / 2.0F;
        bounds.set(inset, inset, width - inset, height - inset);
    }
}
