/*
 * Handles taps on a monitored app's stats and reasons buttons. It first starts that button's
 * animated border, then posts the matching adapter callback 140 ms later on the adapter's
 * main-looper handler, so the border is already moving before the callback runs. A which of 0
 * means the stats button; any other value means the reasons button.
 */
package app.monitor.ui;

import android.view.View;

import com.dordato.app.models.MonitoredApp;
import com.dordato.app.ui.views.AnimatedBorderView;

public final class BorderAnimationClickListener implements View.OnClickListener {
    public final int which;
    public final MonitoredAppViewHolder holder;
    public final MonitoredAppAdapter adapter;
    public final MonitoredApp app;

    public BorderAnimationClickListener(MonitoredAppViewHolder monitoredAppViewHolder, MonitoredAppAdapter monitoredAppAdapter, MonitoredApp monitoredApp, int i) {
        this.which = i;
        this.holder = monitoredAppViewHolder;
        this.adapter = monitoredAppAdapter;
        this.app = monitoredApp;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.which;
        MonitoredApp monitoredApp = app;
        MonitoredAppAdapter monitoredAppAdapter = adapter;
        MonitoredAppViewHolder monitoredAppViewHolder = holder;
        switch (i) {
            case 0:
                AnimatedBorderView animatedBorderView = monitoredAppViewHolder.statsBorder;
                // startBorderAnimation also disables the button, so further taps are ignored until
                // onBindViewHolder enables it again.
                MonitoredAppViewHolder.startBorderAnimation(monitoredAppViewHolder.statsButton, animatedBorderView);
                // The codes are reversed in DelayedCallbackRunnable: there 1 runs onStatsClick and
                // 0 runs onReasonsClick.
                monitoredAppAdapter.handler.postDelayed(new DelayedCallbackRunnable(monitoredAppAdapter, monitoredApp, 1), 140L);
                return;
            default:
                AnimatedBorderView animatedBorderView2 = monitoredAppViewHolder.reasonsBorder;
                MonitoredAppViewHolder.startBorderAnimation(monitoredAppViewHolder.reasonsButton, animatedBorderView2);
                monitoredAppAdapter.handler.postDelayed(new DelayedCallbackRunnable(monitoredAppAdapter, monitoredApp, 0), 140L);
                return;
        }
    }
}
