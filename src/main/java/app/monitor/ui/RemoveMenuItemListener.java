/*
 * Handles an item tap in a monitored app's overflow popup. Only the remove item is acted on; it
 * passes the captured app to the adapter's onRemove, and every other item returns false so it
 * stays unhandled here.
 */
package app.monitor.ui;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.dordato.app.R;
import com.dordato.app.models.MonitoredApp;

public final class RemoveMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    public final MonitoredAppAdapter adapter;
    public final MonitoredApp app;

    public RemoveMenuItemListener(MonitoredAppAdapter monitoredAppAdapter, MonitoredApp monitoredApp) {
        this.adapter = monitoredAppAdapter;
        this.app = monitoredApp;
    }

    @Override // android.widget.PopupMenu.OnMenuItemClickListener
    public final boolean onMenuItemClick(MenuItem menuItem) {
        MonitoredAppAdapter monitoredAppAdapter = adapter;
        MonitoredApp monitoredApp = app;
        // The id is the same action_remove used by the reason rows, since both popups inflate the
        // same menu.
        if (menuItem.getItemId() != R.id.action_remove) {
            return false;
        }
        monitoredAppAdapter.onRemove.invoke(monitoredApp);
        return true;
    }
}
