/*
 * Runs one of a monitored-app adapter's callbacks on the captured app.
 * BorderAnimationClickListener posts it with a delay. A which of 0 runs onReasonsClick and any
 * other value runs onStatsClick.
 */
package app.monitor.ui;

import com.dordato.app.models.MonitoredApp;

public final class DelayedCallbackRunnable implements Runnable {
    public final int which;
    public final MonitoredAppAdapter adapter;
    public final MonitoredApp app;

    public DelayedCallbackRunnable(MonitoredAppAdapter monitoredAppAdapter, MonitoredApp monitoredApp, int i) {
        this.which = i;
        this.adapter = monitoredAppAdapter;
        this.app = monitoredApp;
    }

    @Override
    public final void run() {
        int i = this.which;
        MonitoredApp monitoredApp = app;
        MonitoredAppAdapter monitoredAppAdapter = adapter;
        switch (i) {
            case 0:
                monitoredAppAdapter.onReasonsClick.invoke(monitoredApp);
                return;
            default:
                monitoredAppAdapter.onStatsClick.invoke(monitoredApp);
                return;
        }
    }
}
