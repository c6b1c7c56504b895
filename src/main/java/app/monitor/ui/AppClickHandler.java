/*
 * Routes clicks from three different lists through one listener, and the integer chosen at
 * construction picks how owner and item are cast and handled. Case 0 opens a popup on a monitored
 * app's overflow button, and that popup's remove item is handled by RemoveMenuItemListener. Case 1
 * passes an installed app to its adapter's onAppSelected callback. Any other value toggles a
 * version's key in a selection set and rebinds that row. Owner and item must have the types the
 * chosen case casts them to, or onClick throws ClassCastException.
 */
package app.monitor.ui;

import android.view.View;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import com.dordato.app.R;
import com.dordato.app.models.InstalledApp;
import com.dordato.app.models.MonitoredApp;

import java.util.ArrayList;

// One click listener shared by three screens; which selects the case.
public final class AppClickHandler implements View.OnClickListener {
    /**
     * Branch selector read on every click: 0, 1, or anything else for the version toggle.
     */
    public final int which;
    public final Object owner;
    public final Object item;

    public AppClickHandler(Object owner, int which, Object item) {
        this.which = which;
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        int i2 = this.which;
        Object obj = this.item;
        Object obj2 = this.owner;
        switch (i2) {
            case 0:
                MonitoredAppViewHolder holder = (MonitoredAppViewHolder) obj2;
                MonitoredApp app = (MonitoredApp) obj;
                // The popup is anchored to the overflow button so it opens beside it. A new popup
                // and menu listener are built on each click, each capturing this row's adapter and
                // app.
                PopupMenu popupMenu = new PopupMenu(holder.itemView.getContext(), holder.overflowButton);
                popupMenu.getMenuInflater().inflate(R.menu.monitored_app_menu, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new RemoveMenuItemListener(holder.adapter, app));
                popupMenu.show();
                return;
            case 1:
                InstalledAppAdapter appAdapter = (InstalledAppAdapter) obj2;
                InstalledApp app2 = (InstalledApp) obj;
                int i3 = InstalledAppViewHolder.TYPE_APP;
                appAdapter.onAppSelected.invoke(app2);
                return;
            default:
                VersionSelection selection = (VersionSelection) obj2;
                VersionViewHolder versionHolder = (VersionViewHolder) obj;
                ArrayList list = selection.versions;
                // Toggling happens only when the version list has more than one entry. With zero
                // or one version the click does nothing.
                if (list.size() > 1) {
                    RecyclerView recyclerView;
                    // Both checks are needed to reach the RecyclerView that hosts the row. A
                    // holder with no binding adapter or no parent ignores the click.
                    if (versionHolder.getBindingAdapter() != null && (recyclerView = (RecyclerView) versionHolder.itemView.getParent()) != null) {
                        RecyclerView.Adapter adapter = recyclerView.getAdapter();
                        if (adapter != null) {
                            int position = versionHolder.getAbsoluteAdapterPosition();
                            // The position counts only when the holder's binding adapter is the
                            // RecyclerView's current adapter; otherwise the click is dropped.
                            if (position == -1 || versionHolder.getBindingAdapter() != adapter) {
                                position = -1;
                            }
                            if (position != -1) {
                                // The adapter position indexes straight into selection.versions,
                                // so that list must be in the same order as the adapter's rows.
                                VersionCache versionCache = (VersionCache) list.get(position);
                                boolean contains = selection.selected.contains(versionCache.key);
                                String str = versionCache.key;
                                // Flips membership: a key already in selected is removed, and a
                                // key not in it is added, so two clicks restore the first state.
                                // notifyItemChanged then rebinds only this row so it can show the
                                // new state.
                                if (contains) {
                                    selection.selected.remove(str);
                                } else {
                                    selection.selected.add(str);
                                }
                                selection.adapter.notifyItemChanged(position);
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
