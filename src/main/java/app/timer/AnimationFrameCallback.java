/*
 * Plays a one-shot entrance animation on a view by re-posting itself as a Choreographer frame
 * callback. The constructor fixes alpha from 0 to 1 and scale from 0.2 to 1, and takes only the
 * starting vertical offset, which always eases to 0. Each doFrame reads the uptime clock, turns
 * elapsed time into a progress clamped to 0..1, eases it through the interpolator and applies that
 * one eased fraction to all three properties. The caller must post the first frame; after that the
 * callback keeps posting itself until progress reaches 1.
 */
package app.timer;

import android.animation.TimeInterpolator;
import android.os.SystemClock;
import android.view.Choreographer;
import android.view.View;
import android.widget.TextView;
import kotlin.ranges.RangesKt;

public final class AnimationFrameCallback implements Choreographer.FrameCallback {
    /**
     * Selects the switch branch in doFrame; case 0 and the default branch apply identical steps to
     * the same fields.
     */
    public final int kind;
    /**
     * Start instant in SystemClock.uptimeMillis units, because doFrame compares it with that clock
     * rather than the frame time; a future value delays the animation.
     */
    public final long startTime;
    public final Choreographer choreographer;
    public final long duration;
    /**
     * Maps linear progress to the eased fraction; one fraction drives alpha, scale and offset so
     * they stay in step.
     */
    public final TimeInterpolator interpolator;
    public final View view;
    public final float startAlpha;
    public final float endAlpha;
    public final float startScale;
    public final float endScale;
    public final float startTranslation;
    public final float endTranslation;

    public AnimationFrameCallback(long startTime, Choreographer choreographer, long duration, TimeInterpolator interpolator, TextView view, float startTranslation, int kind) {
        this.kind = kind;
        this.startTime = startTime;
        this.choreographer = choreographer;
        this.duration = duration;
        this.interpolator = interpolator;
        this.view = view;
        this.startAlpha = 0.0f;
        this.endAlpha = 1.0f;
        this.startScale = 0.2f;
        this.endScale = 1.0f;
        this.startTranslation = startTranslation;
        this.endTranslation = 0.0f;
    }

    // Fades, scales and slides the view in, one frame at a time, from startTime over duration.
    @Override
    public void doFrame(long frameTimeNanos) {
        // The frame timestamp argument is not used; the uptime clock is read once so every
        // property in this frame uses the same instant.
        long uptimeMillis = SystemClock.uptimeMillis();
        switch (this.kind) {
            case 0:
                long animationStartTime = this.startTime;
                Choreographer choreographer = this.choreographer;
                long duration = this.duration;
                TimeInterpolator interpolator = this.interpolator;
                View view = this.view;
                float startAlpha = this.startAlpha;
                float endAlpha = this.endAlpha;
                float startScale = this.startScale;
                float endScale = this.endScale;
                float startTranslation = this.startTranslation;
                float endTranslation = this.endTranslation;
                
                // Before the start time the view is left untouched and the callback only waits for
                // the next frame.
                if (uptimeMillis < animationStartTime) {
                    choreographer.postFrameCallback(this);
                } else {
                    // Example: startTime 1000, duration 400 and now 1200 give 200/400 = 0.5, while
                    // now 1500 gives 1.25, clamped to 1. With a linear interpolator, 0.5 yields
                    // alpha 0.5, scale 0.2 + 0.5 * 0.8 = 0.6 and half the starting offset.
                    float progress = RangesKt.coerceIn(((float) (uptimeMillis - animationStartTime)) / ((float) duration), 0.0f, 1.0f);
                    float interpolatedFraction = interpolator.getInterpolation(progress);
                    view.setAlpha((interpolatedFraction * (endAlpha - startAlpha)) + startAlpha);
                    float interpolatedScale = (interpolatedFraction * (endScale - startScale)) + startScale;
                    view.setScaleX(interpolatedScale);
                    view.setScaleY(interpolatedScale);
                    view.setTranslationY((interpolatedFraction * (endTranslation - startTranslation)) + startTranslation);
                    // The frame that reaches progress 1 applies the interpolator's value for 1 and
                    // posts nothing more, which ends the loop.
                    if (progress < 1.0f) {
                        choreographer.postFrameCallback(this);
                        break;
                    }
                }
                break;
            // Same timing and property steps as case 0, on the same fields.
            default:
                long otherStartTime = this.startTime;
                Choreographer otherChoreographer = this.choreographer;
                long otherDuration = this.duration;
                TimeInterpolator otherInterpolator = this.interpolator;
                View otherView = this.view;
                float otherStartAlpha = this.startAlpha;
                float otherEndAlpha = this.endAlpha;
                float otherStartScale = this.startScale;
                float otherEndScale = this.endScale;
                float otherStartTranslation = this.startTranslation;
                float otherEndTranslation = this.endTranslation;
                
                if (uptimeMillis < otherStartTime) {
                    otherChoreographer.postFrameCallback(this);
                } else {
                    float elapsed = RangesKt.coerceIn(((float) (uptimeMillis - otherStartTime)) / ((float) otherDuration), 0.0f, 1.0f);
                    float otherInterpolatedFraction = otherInterpolator.getInterpolation(elapsed);
                    otherView.setAlpha((otherInterpolatedFraction * (otherEndAlpha - otherStartAlpha)) + otherStartAlpha);
                    float otherInterpolatedScale = (otherInterpolatedFraction * (otherEndScale - otherStartScale)) + otherStartScale;
                    otherView.setScaleX(otherInterpolatedScale);
                    otherView.setScaleY(otherInterpolatedScale);
                    otherView.setTranslationY((otherInterpolatedFraction * (otherEndTranslation - otherStartTranslation)) + otherStartTranslation);
                    if (elapsed < 1.0f) {
                        otherChoreographer.postFrameCallback(this);
                        break;
                    }
                }
                break;
        }
    }
}
