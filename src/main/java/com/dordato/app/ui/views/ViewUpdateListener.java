package com.dordato.app.ui.views;

import android.os.SystemClock;
import android.view.Choreographer;

/**
 * Frame callback that drives a view while system animations are off: 1 moves the dashes of an
 * AnimatedBorderView, 2 turns a ManualSpinnerView. It re-posts itself until the view stops.
 */
public final class ViewUpdateListener implements Choreographer.FrameCallback {
    public final int kind;
    public final Object view;

    public ViewUpdateListener(int kind, Object view) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public final void doFrame(long frameTimeNanos) {
        long now = SystemClock.uptimeMillis();
        switch (this.kind) {
            case 1:
                AnimatedBorderView border = (AnimatedBorderView) this.view;
                if (!border.running) {
                    return;
                }
                // Same pace as the ValueAnimator path: one dash period per 1200 ms.
                border.dashPhase = (now - border.startTime) % 1200L / 1200.0F * border.dashPeriod;
                border.invalidate();
                break;
            default:
                ManualSpinnerView spinner = (ManualSpinnerView) this.view;
                if (!spinner.spinning) {
                    return;
                }
                // One full turn per second.
                spinner.startAngle = (now - spinner.startTime) % 1000L * 360.0F / 1000.0F;
                spinner.invalidate();
                break;
        }
        Choreographer.getInstance().postFrameCallback(this);
    }
}
