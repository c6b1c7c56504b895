/*
 * Lists an app's reasons, each row with its text, a formatted set duration, the recorded average
 * for that text and, when the two differ enough, a button suggesting the average rounded up. Taps
 * on edit, on the suggestion and on the overflow menu's remove item reach onReasonEdit,
 * onSetDuration and onReasonRemove with the row's position. Averages are looked up by reason text,
 * so reasons with identical text share one average. Each bind resets the suggestion button and the
 * card stroke first, so recycled rows don't keep a previous reason's state.
 */
package app.monitor.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dordato.app.R;
import com.dordato.app.models.AppReason;

import app.timer.ReasonDialogAction;
import app.ui.handlers.UpdateReasonFunction;
import storage.ActionLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class ReasonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final List reasons;
    /**
     * Keyed by reason text, with average minutes as values. A missing, zero or negative value
     * shows "Avg: —" and no suggestion.
     */
    public final Map averages;
    public final Function2 onReasonEdit;
    public final Function1 onReasonRemove;
    public final Function3 onSetDuration;

    public ReasonAdapter(List list, LinkedHashMap linkedHashMap, Map map, ReasonDialogAction reasonDialogAction, ActionLambda actionLambda, UpdateReasonFunction updateReasonFunction) {
        this.reasons = list;
        this.averages = map;
        this.onReasonEdit = reasonDialogAction;
        this.onReasonRemove = actionLambda;
        this.onSetDuration = updateReasonFunction;
    }

    @Override
    public int getItemCount() {
        return this.reasons.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder _this, int i) {
        ReasonViewHolder reasonViewHolder = (ReasonViewHolder) _this;
        AppReason appReason = (AppReason) this.reasons.get(i);
        reasonViewHolder.title.setText(appReason.getText());
        double durationMinutes = appReason.getDurationMinutes();
        String str;
        // Fractional durations are shown in minutes; whole ones are split into hours and minutes.
        if (Math.abs(durationMinutes % 1.0d) > 0.0001d) {
            DecimalFormat decimalFormat = new DecimalFormat("0.##");
            decimalFormat.setGroupingUsed(false);
            str = decimalFormat.format(durationMinutes) + " min";
        } else {
            // Whole values: 90 gives "1 hr 30 min", 120 gives "2 hr", 45 gives "45 min" and 0
            // gives "0 min".
            str = (((int) durationMinutes) / 60 <= 0 || ((int) durationMinutes) % 60 <= 0) ? ((int) durationMinutes) / 60 > 0 ? (((int) durationMinutes) / 60) + " hr" : (((int) durationMinutes) % 60) + " min" : (((int) durationMinutes) / 60) + " hr " + (((int) durationMinutes) % 60) + " min";
        }
        reasonViewHolder.subtitle.setText(str);
        Double d = (Double) reasonViewHolder.adapter.averages.get(appReason.getText());
        // Default state is set here before the average is examined; the branches below only turn
        // the suggestion on.
        reasonViewHolder.average.setVisibility(View.VISIBLE);
        reasonViewHolder.suggestionButton.setVisibility(View.GONE);
        reasonViewHolder.suggestionButton.setEnabled(false);
        reasonViewHolder.suggestionButton.setOnClickListener(null);
        if (d != null && d.doubleValue() > 0.0d) {
            java.lang.Object[] objArr = {d};
            // Locale.US keeps "." as the decimal mark whatever the device locale. For example,
            // 12.34 becomes "12.3".
            String format = String.format(Locale.US, "%.1f", Arrays.copyOf(objArr, objArr.length));
            reasonViewHolder.average.setText("Avg: ~" + format + " min");
            // The thresholds differ by direction. DECREASE needs the average to be at least 1 min
            // below the set time, while INCREASE needs only 0.1 min above it. With a set time of
            // 10, an average of 9.5 gives -0.5 and no button, and an average of 10.2 gives +0.2
            // and INCREASE.
            double doubleValue = d.doubleValue() - appReason.getDurationMinutes();
            ChangeDirection changeDirection = null;
            if (doubleValue <= -1.0d) {
                changeDirection = ChangeDirection.DECREASE;
            } else if (doubleValue >= 0.1d) {
                changeDirection = ChangeDirection.INCREASE;
            }
            if (changeDirection != null) {
                // The suggestion is the average rounded up, never less than 1. For example, 10.2
                // gives "Set 11 min" and 0.4 gives "Set 1 min".
                double ceil = Math.ceil(d.doubleValue());
                int i2 = (int) (((ceil > 1.0d ? 1 : (ceil == 1.0d ? 0 : -1)) < 0 ? 1 : ceil));
                reasonViewHolder.suggestionButton.setText("Set " + i2 + " min");
                reasonViewHolder.suggestionButton.setVisibility(View.VISIBLE);
                reasonViewHolder.suggestionButton.setEnabled(true);
                reasonViewHolder.suggestionButton.setOnClickListener(new ReasonSetClickListener(reasonViewHolder.adapter, appReason, i2, i));
            } else {
                reasonViewHolder.suggestionButton.setVisibility(View.GONE);
                reasonViewHolder.suggestionButton.setEnabled(false);
                reasonViewHolder.suggestionButton.setOnClickListener(null);
            }
        } else {
            reasonViewHolder.average.setText("Avg: —");
            reasonViewHolder.suggestionButton.setVisibility(View.GONE);
            reasonViewHolder.suggestionButton.setEnabled(false);
            reasonViewHolder.suggestionButton.setOnClickListener(null);
        }
        // Color 0 means none and puts back the card's default stroke (-1, white), so a recycled
        // card drops the previous reason's color.
        if (appReason.getColor() != 0) {
            reasonViewHolder.card.setStrokeColor(appReason.getColor());
        } else {
            reasonViewHolder.card.setStrokeColor(-1);
        }
        // These listeners carry the position from this bind, so it matches the list only as long
        // as rows are rebound after the list changes.
        reasonViewHolder.editButton.setOnClickListener(new ReasonEditClickListener(reasonViewHolder.adapter, appReason, i));
        reasonViewHolder.overflowButton.setOnClickListener(new ReasonOverflowClickListener(reasonViewHolder, i));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup recyclerView, int i) {
        View inflate = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.item_reason, recyclerView, false);
        return new ReasonViewHolder(this, inflate);
    }
}
