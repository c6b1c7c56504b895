/*
 * Sends the bound reason and its bind-time position to the adapter's onReasonEdit when the edit
 * button is tapped. The position is boxed to Integer because Function2 takes objects.
 */
package app.monitor.ui;

import android.view.View;

import com.dordato.app.models.AppReason;

import kotlin.jvm.functions.Function2;

public final class ReasonEditClickListener implements View.OnClickListener {
    public final ReasonAdapter adapter;

    public final AppReason reason;

    public final int position;

    public ReasonEditClickListener(ReasonAdapter reasonAdapter, AppReason appReason, int i) {
        this.adapter = reasonAdapter;
        this.reason = appReason;
        this.position = i;
    }

    @Override
    public final void onClick(View view) {
        ReasonAdapter reasonAdapter = this.adapter;
        AppReason appReason = this.reason;
        Function2 reasonCallback = reasonAdapter.onReasonEdit;
        Integer valueOf = Integer.valueOf(this.position);
        reasonCallback.invoke(appReason, valueOf);
    }
}
