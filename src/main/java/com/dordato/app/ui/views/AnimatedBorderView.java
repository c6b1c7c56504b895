/*
 * Draws a dashed rounded-rectangle outline in the theme's primary color around the view's edge,
 * starting hidden and taking no clicks or focus. Sizes are converted from dp in the constructor.
 * onSizeChanged and setStrokeWidth keep the drawing rectangle inset by half the stroke, and onDraw
 * rebuilds the dash pattern from dashPhase on every draw. hide, which also runs when the view
 * leaves the window, clears the running flag, removes the view from layout and cancels any held
 * animator.
 */
package com.dordato.app.ui.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dordato.app.R;
import com.google.android.material.color.MaterialColors;
import kotlin.jvm.internal.Intrinsics;



public final class AnimatedBorderView extends View {

    public float strokeWidth;
    public final float dashOn;
    public final float dashOff;
    public float cornerRadius;

    public final Paint paint;
    public final RectF bounds;
    public final float dashPeriod;
    public final float indicatorLength;
    public boolean running;
    public float dashPhase;
    public long startTime;
    public ValueAnimator animator;
    public final ViewUpdateListener updateListener;

    public AnimatedBorderView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Intrinsics.checkNotNullParameter(context, "context");
        strokeWidth = dpToPx(1.0F);
        dashOn = dpToPx(14.0F);
        dashOff = dpToPx(10.0F);
        cornerRadius = dpToPx(12.0F);
        dashPeriod = dashOn + dashOff;
        indicatorLength = dpToPx(240.0F);
        bounds = new RectF();

        // Flag 1 is Paint.ANTI_ALIAS_FLAG, and STROKE style draws only the outline, so the area
        // inside stays transparent.
        Paint paint = new Paint(1);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(MaterialColors.getColor(getContext(), com.google.android.material.R.attr.colorPrimary, -1));
        this.paint = paint;

        setAlpha(1.0F);
        setVisibility(View.GONE);
        setClickable(false);
        setFocusable(false);
        updateListener = new ViewUpdateListener(1, this);
    }

    public final void hide() {
        running = false;
        setVisibility(View.GONE);
        if (animator != null) {
            animator.cancel();
        }
        animator = null;
    }

    public final float dpToPx(float dp) {
        return dp * getResources().getDisplayMetrics().density;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.onDraw(canvas);
        // A new DashPathEffect is built on each draw because its phase is fixed when it is
        // constructed, so changing dashPhase and invalidating shifts the dashes along the outline.
        paint.setPathEffect(new DashPathEffect(new float[]{dashOn, dashOff}, dashPhase));
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        hide();
    }

    @Override
    public final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // Half the stroke lies on each side of the path, so an inset of strokeWidth/2 keeps the
        // whole line inside the view; a 2 px stroke on a 100x50 view gives a rectangle from 1,1 to
        // 99,49.
        bounds.set(strokeWidth / 2.0F, strokeWidth / 2.0F, width - strokeWidth / 2.0F, height - strokeWidth / 2.0F);
    }

    public final void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        invalidate();
    }

    public final void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        paint.setStrokeWidth(strokeWidth);
        // Uses the current size, which is 0 before the first layout; onSizeChanged recomputes the
        // rectangle once a real size arrives.
        float width = getWidth();
        float height = getHeight();
        float inset = this.strokeWidth / 2.0F;
        bounds.set(inset, inset, width - inset, height - inset);
        invalidate();
    }
}
