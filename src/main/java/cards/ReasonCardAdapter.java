package cards;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordato.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Reason cards of the stats screen: a colour swatch, the reason and its total time. The list is
 * refilled in place by StatsActivity, which then notifies the adapter.
 */
public final class ReasonCardAdapter extends RecyclerView.Adapter<ReasonCardAdapter.CardHolder> {
    public final ArrayList items;

    public ReasonCardAdapter(List list) {
        this.items = new ArrayList(list);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public CardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reason_card, parent, false);
        return new CardHolder(view);
    }

    @Override
    public void onBindViewHolder(CardHolder holder, int position) {
        ReasonCardItem item = (ReasonCardItem) this.items.get(position);
        holder.colorView.setBackgroundColor(item.color);
        holder.reason.setText(item.reason);
        // A running timer's card says so after its time.
        String time = formatSeconds(item.totalSeconds);
        holder.time.setText(item.activeSeconds != null ? time + " (running)" : time);
    }

    // 45 gives "45s", 90 gives "1m 30s", 3900 gives "1h 5m".
    public static String formatSeconds(int seconds) {
        int hours = seconds / 3600;
        int minutes = (seconds % 3600) / 60;
        int rest = seconds % 60;
        if (hours > 0) {
            return hours + "h " + minutes + "m";
        }
        if (minutes > 0) {
            return rest > 0 ? minutes + "m " + rest + "s" : minutes + "m";
        }
        return rest + "s";
    }

    public static final class CardHolder extends RecyclerView.ViewHolder {
        public final View colorView;
        public final TextView reason;
        public final TextView time;

        public CardHolder(View view) {
            super(view);
            this.colorView = view.findViewById(R.id.view_reason_color);
            this.reason = (TextView) view.findViewById(R.id.tv_reason);
            this.time = (TextView) view.findViewById(R.id.tv_reason_time);
        }
    }
}
