/*
 * Lists monitored apps, each row with an icon, a name, reasons and stats buttons, and an overflow
 * menu. Every bind re-enables both buttons, restores their original stroke widths and hides both
 * animated borders, so a recycled row never keeps the state a previous tap left. Button taps go to
 * BorderAnimationClickListener, which later runs onStatsClick or onReasonsClick through the shared
 * handler. The overflow popup's remove item ends in onRemove.
 */
package app.monitor.ui;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.dordato.app.R;
import com.dordato.app.models.MonitoredApp;

import android.view.ViewGroup;

import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.List;

public final class MonitoredAppAdapter extends RecyclerView.Adapter {
    public final List apps;
    public final Function1 onStatsClick;
    public final Function1 onReasonsClick;
    public final Function1 onRemove;
    /**
     * Bound to the main looper, so the delayed button callbacks posted by
     * BorderAnimationClickListener run on the UI thread. One handler is shared by all rows.
     */
    public final Handler handler;

    public MonitoredAppAdapter(ArrayList arrayList, Function1 appCallback, Function1 appCallback2, Function1 appCallback3) {
        this.apps = arrayList;
        this.onStatsClick = appCallback;
        this.onReasonsClick = appCallback2;
        this.onRemove = appCallback3;
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public int getItemCount() {
        return this.apps.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder _this, int i) {
        MonitoredAppViewHolder monitoredAppViewHolder = (MonitoredAppViewHolder) _this;
        MonitoredApp monitoredApp = (MonitoredApp) this.apps.get(i);
        ImageView imageView = monitoredAppViewHolder.appIcon;
        monitoredAppViewHolder.appName.setText(monitoredApp.getAppName());
        MaterialButton materialButton = monitoredAppViewHolder.reasonsButton;
        materialButton.setText("Reasons");
        materialButton.setEnabled(true);
        MaterialButton materialButton2 = monitoredAppViewHolder.statsButton;
        materialButton2.setEnabled(true);
        // startBorderAnimation sets stroke width to 0, so the widths saved in the holder's
        // constructor are put back here.
        materialButton.setStrokeWidth(monitoredAppViewHolder.reasonsStrokeWidth);
        materialButton2.setStrokeWidth(monitoredAppViewHolder.statsStrokeWidth);
        monitoredAppViewHolder.reasonsBorder.hide();
        monitoredAppViewHolder.statsBorder.hide();
        // Posting defers the sizing until after layout, when the button's height is known.
        // syncBorderToButton uses that height for the corner radius.
        materialButton.post(new BorderRadiusTask(monitoredAppViewHolder, 0));
        materialButton2.post(new BorderRadiusTask(monitoredAppViewHolder, 1));
        try {
            // The icon is looked up by package name. A package that is not installed throws
            // NameNotFoundException, and the row gets the system default icon instead.
            Drawable applicationIcon = monitoredAppViewHolder.itemView.getContext().getPackageManager().getApplicationIcon(monitoredApp.getPackageName());
            imageView.setImageDrawable(applicationIcon);
        } catch (PackageManager.NameNotFoundException e) {
            imageView.setImageResource(android.R.drawable.sym_def_app_icon);
        }
        // The stats button gets code 0 and the reasons button code 1, matching
        // BorderAnimationClickListener's branches.
        materialButton2.setOnClickListener(new BorderAnimationClickListener(monitoredAppViewHolder, monitoredAppViewHolder.adapter, monitoredApp, 0));
        materialButton.setOnClickListener(new BorderAnimationClickListener(monitoredAppViewHolder, monitoredAppViewHolder.adapter, monitoredApp, 1));
        monitoredAppViewHolder.overflowButton.setOnClickListener(new AppClickHandler(monitoredAppViewHolder, 0, monitoredApp));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup recyclerView, int i) {
        View inflate = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.item_monitored_app, recyclerView, false);
        return new MonitoredAppViewHolder(this, inflate);
    }
}
