/*
 * MonitoredAppAdapter.onBindViewHolder posts this task to each button, so it runs after the button
 * has been measured and laid out. A which of 0 sizes the reasons border and any other value sizes
 * the stats border, both through MonitoredAppViewHolder.syncBorderToButton.
 */
package app.monitor.ui;

// Matches an animated border's shape to its button once the button has been laid out.
public final class BorderRadiusTask implements Runnable {
    public final int which;
    public final MonitoredAppViewHolder holder;

    public BorderRadiusTask(MonitoredAppViewHolder monitoredAppViewHolder, int i) {
        this.which = i;
        this.holder = monitoredAppViewHolder;
    }

    @Override
    public final void run() {
        int i = this.which;
        MonitoredAppViewHolder monitoredAppViewHolder = holder;
        switch (i) {
            case 0:
                MonitoredAppViewHolder.syncBorderToButton(monitoredAppViewHolder.reasonsButton, monitoredAppViewHolder.reasonsBorder);
                return;
            default:
                MonitoredAppViewHolder.syncBorderToButton(monitoredAppViewHolder.statsButton, monitoredAppViewHolder.statsBorder);
                return;
        }
    }
}
