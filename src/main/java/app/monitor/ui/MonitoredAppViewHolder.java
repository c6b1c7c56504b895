/*
 * Holds a monitored-app row's views, plus the stroke widths its two buttons had when inflated; the
 * adapter restores those widths on each bind. The two static helpers drive the animated borders.
 * syncBorderToButton shapes a border to fit its button after layout. startBorderAnimation turns a
 * tapped button into a disabled, strokeless one whose border's dash phase keeps moving. All state
 * shared with AnimatedBorderView goes through its public fields: running, animator, dashPhase,
 * dashPeriod, startTime and updateListener.
 */
package app.monitor.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.Choreographer;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.dordato.app.R;
import com.dordato.app.ui.views.AnimatedBorderView;

import androidx.recyclerview.widget.RecyclerView;

public final class MonitoredAppViewHolder extends RecyclerView.ViewHolder {
    public final MonitoredAppAdapter adapter;
    public final ImageView appIcon;
    public final TextView appName;
    public final MaterialButton reasonsButton;
    public final MaterialButton statsButton;
    public final AnimatedBorderView reasonsBorder;
    public final AnimatedBorderView statsBorder;
    public final ImageButton overflowButton;
    public final int reasonsStrokeWidth;
    public final int statsStrokeWidth;

    public MonitoredAppViewHolder(MonitoredAppAdapter monitoredAppAdapter, View view) {
        super(view);
        this.adapter = monitoredAppAdapter;
        View findViewById = view.findViewById(R.id.card_app);
        MaterialCardView materialCardView = (MaterialCardView) findViewById;
        View findViewById2 = view.findViewById(R.id.iv_app_icon);
        this.appIcon = (ImageView) findViewById2;
        View findViewById3 = view.findViewById(R.id.tv_app_name);
        this.appName = (TextView) findViewById3;
        View findViewById4 = view.findViewById(R.id.btn_edit_reasons);
        this.reasonsButton = (MaterialButton) findViewById4;
        View findViewById5 = view.findViewById(R.id.btn_view_stats);
        this.statsButton = (MaterialButton) findViewById5;
        View findViewById6 = view.findViewById(R.id.anim_reasons_border);
        this.reasonsBorder = (AnimatedBorderView) findViewById6;
        View findViewById7 = view.findViewById(R.id.anim_stats_border);
        this.statsBorder = (AnimatedBorderView) findViewById7;
        View findViewById8 = view.findViewById(R.id.btn_overflow);
        this.overflowButton = (ImageButton) findViewById8;
        // Read once at construction, before any tap can set them to 0, so they hold the widths
        // from the layout.
        this.reasonsStrokeWidth = ((MaterialButton) findViewById4).getStrokeWidth();
        this.statsStrokeWidth = ((MaterialButton) findViewById5).getStrokeWidth();
    }

    // Disables the button and replaces its stroke with the running animated border.
    public static final void startBorderAnimation(MaterialButton materialButton, AnimatedBorderView animatedBorderView) {
        // These two steps run before the running check, so a tap on a border that is already
        // animating still leaves the button disabled and strokeless.
        materialButton.setEnabled(false);
        materialButton.setStrokeWidth(0);
        // The flag stops a second animator or frame-callback loop from starting on the same
        // border.
        if (animatedBorderView.running) {
            return;
        }
        animatedBorderView.running = true;
        animatedBorderView.setVisibility(View.VISIBLE);
        Context context = animatedBorderView.getContext();
        // With system animations turned off, frames are driven by the Choreographer instead.
        if (Settings.Global.getFloat(context.getContentResolver(), "animator_duration_scale", 1.0f) == 0.0f) {
            // With a duration scale of 0, a ValueAnimator jumps straight to its end value, so it
            // would not move the border. Instead the start time is stored on the view and one
            // frame callback is posted; keeping later frames coming is left to updateListener.
            animatedBorderView.startTime = SystemClock.uptimeMillis();
            Choreographer.getInstance().postFrameCallback(animatedBorderView.updateListener);
            return;
        }
        // Any earlier animator is cancelled first so two animators never write dashPhase at the
        // same time.
        ValueAnimator valueAnimator = animatedBorderView.animator;
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        // Phase runs linearly from 0 to dashPeriod every 1200 ms and repeats forever (-1 is
        // infinite). Because one period leaves the dash pattern looking the same, the loop has no
        // visible jump. For example, with dashPeriod 20 the phase is 10 at 600 ms.
        ValueAnimator ofFloat = ValueAnimator.ofFloat(0.0f, animatedBorderView.dashPeriod);
        ofFloat.setDuration(1200);
        ofFloat.setRepeatCount(-1);
        ofFloat.setInterpolator(new LinearInterpolator());
        ofFloat.addUpdateListener(animation -> { animatedBorderView.dashPhase = (Float) animation.getAnimatedValue(); animatedBorderView.invalidate(); });
        ofFloat.start();
        animatedBorderView.animator = ofFloat;
    }

    public static final void syncBorderToButton(MaterialButton materialButton, AnimatedBorderView animatedBorderView) {
        // The radius is the larger of half the button's height and the button's own corner radius.
        // For example, height 48 with corner 16 gives 24, a pill shape, while corner 30 gives 30.
        // The border also copies the button's current stroke width.
        float height = materialButton.getHeight() / 2.0F;
        float f = height;
        if (height < materialButton.getCornerRadius()) {
            f = materialButton.getCornerRadius();
        }
        animatedBorderView.setCornerRadius(f);
        animatedBorderView.setStrokeWidth(materialButton.getStrokeWidth());
    }
}
