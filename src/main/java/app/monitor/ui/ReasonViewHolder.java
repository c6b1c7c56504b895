/*
 * Holds the views of one reason row, found once at construction, plus the adapter that created it.
 * Its listeners read that adapter's callbacks and averages. ReasonAdapter.onBindViewHolder fills
 * in or resets each view on every bind.
 */
package app.monitor.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.dordato.app.R;

import androidx.recyclerview.widget.RecyclerView;

public final class ReasonViewHolder extends RecyclerView.ViewHolder {
    public final ReasonAdapter adapter;
    /**
     * Its stroke carries the reason's color, or the default of -1 when the reason has none.
     */
    public final MaterialCardView card;
    public final TextView title;
    public final TextView subtitle;
    public final TextView average;
    /**
     * Shown and enabled only when the average differs enough from the set duration; otherwise it
     * is hidden with no listener.
     */
    public final MaterialButton suggestionButton;
    public final MaterialButton editButton;
    /**
     * Opens the remove popup through ReasonOverflowClickListener.
     */
    public final ImageButton overflowButton;

    public ReasonViewHolder(ReasonAdapter reasonAdapter, View view) {
        super(view);
        this.adapter = reasonAdapter;
        View findViewById = view.findViewById(R.id.card_reason);
        this.card = (MaterialCardView) findViewById;
        View findViewById2 = view.findViewById(R.id.tv_title);
        this.title = (TextView) findViewById2;
        View findViewById3 = view.findViewById(R.id.tv_subtitle);
        this.subtitle = (TextView) findViewById3;
        View findViewById4 = view.findViewById(R.id.tv_average);
        this.average = (TextView) findViewById4;
        View findViewById5 = view.findViewById(R.id.btn_suggestion);
        this.suggestionButton = (MaterialButton) findViewById5;
        View findViewById6 = view.findViewById(R.id.btn_edit);
        this.editButton = (MaterialButton) findViewById6;
        View findViewById7 = view.findViewById(R.id.btn_overflow);
        this.overflowButton = (ImageButton) findViewById7;
    }
}
