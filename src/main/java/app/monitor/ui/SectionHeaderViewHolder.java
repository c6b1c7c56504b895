/*
 * Holds the one text view of a header row in the installed-app list. InstalledAppAdapter writes
 * the header entry's app name into it.
 */
package app.monitor.ui;

import android.view.View;
import android.widget.TextView;

import com.dordato.app.R;

import androidx.recyclerview.widget.RecyclerView;

public final class SectionHeaderViewHolder extends RecyclerView.ViewHolder {
    public final TextView header;

    public SectionHeaderViewHolder(View view) {
        super(view);
        View findViewById = view.findViewById(R.id.tv_section_header);
        this.header = (TextView) findViewById;
    }
}
