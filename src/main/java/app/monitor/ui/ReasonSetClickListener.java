/*
 * Sends a reason, the suggested whole-minute duration and the row's bind-time position to
 * onSetDuration when the suggestion button is tapped. The minutes are passed as a Double, the same
 * type as AppReason's duration.
 */
package app.monitor.ui;

import android.view.View;

import com.dordato.app.models.AppReason;

public final class ReasonSetClickListener implements View.OnClickListener {
    public final ReasonAdapter adapter;

    public final AppReason reason;

    public final int minutes;

    public final int position;

    public ReasonSetClickListener(ReasonAdapter reasonAdapter, AppReason appReason, int i, int i2) {
        this.adapter = reasonAdapter;
        this.reason = appReason;
        this.minutes = i;
        this.position = i2;
    }

    @Override
    public final void onClick(View view) {
        ReasonAdapter reasonAdapter = this.adapter;
        AppReason appReason = this.reason;
        reasonAdapter.onSetDuration.invoke(appReason, Double.valueOf(this.minutes), Integer.valueOf(this.position));
    }
}
