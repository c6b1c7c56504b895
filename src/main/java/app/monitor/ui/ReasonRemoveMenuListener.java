/*
 * Handles an item tap in a reason row's overflow popup. Only the remove item is acted on; it
 * passes the stored position to onReasonRemove.
 */
package app.monitor.ui;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.dordato.app.R;

public final class ReasonRemoveMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final ReasonAdapter adapter;

    public final int position;

    public ReasonRemoveMenuListener(ReasonAdapter reasonAdapter, int i) {
        this.adapter = reasonAdapter;
        this.position = i;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        ReasonAdapter reasonAdapter = this.adapter;
        if (menuItem.getItemId() != R.id.action_remove) {
            // Returning false leaves any other menu item unhandled by this listener.
            return false;
        }
        Integer valueOf = Integer.valueOf(this.position);
        reasonAdapter.onReasonRemove.invoke(valueOf);
        return true;
    }
}
