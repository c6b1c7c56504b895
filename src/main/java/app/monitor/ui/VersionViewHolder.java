package app.monitor.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row of a version list; AppClickHandler reads its position to find the VersionCache entry.
 */
public final class VersionViewHolder extends RecyclerView.ViewHolder {
    public VersionViewHolder(View view) {
        super(view);
    }
}
