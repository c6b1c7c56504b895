/*
 * Opens a popup anchored to a reason row's overflow button, using the same menu resource as
 * monitored-app rows. Taps on its items go to ReasonRemoveMenuListener along with the row's
 * bind-time position. A fresh popup and listener are created on each tap.
 */
package app.monitor.ui;

import android.view.View;
import android.widget.PopupMenu;

import com.dordato.app.R;

public final class ReasonOverflowClickListener implements View.OnClickListener {
    public final ReasonViewHolder holder;

    public final int position;

    public ReasonOverflowClickListener(ReasonViewHolder reasonViewHolder, int i) {
        this.holder = reasonViewHolder;
        this.position = i;
    }

    @Override
    public final void onClick(View view) {
        ReasonViewHolder reasonViewHolder = this.holder;
        PopupMenu popupMenu = new PopupMenu(reasonViewHolder.itemView.getContext(), reasonViewHolder.overflowButton);
        popupMenu.getMenuInflater().inflate(R.menu.monitored_app_menu, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new ReasonRemoveMenuListener(reasonViewHolder.adapter, this.position));
        popupMenu.show();
    }
}
