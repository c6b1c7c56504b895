/*
 * Shows one flat list of installed apps in which some entries act as section headers, so there are
 * two view types. Header entries get a SectionHeaderViewHolder that shows the entry's app name.
 * App entries get an InstalledAppViewHolder with icon, name and package name. Tapping an app row
 * goes through AppClickHandler case 1 to onAppSelected with that entry. The list is stored by
 * reference, not copied, so later changes to it need RecyclerView notify calls before they show.
 */
package app.monitor.ui;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dordato.app.R;
import com.dordato.app.models.InstalledApp;

import kotlin.text.StringsKt;
import storage.ActionLambda;
import kotlin.jvm.functions.Function1;

import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public final class InstalledAppAdapter extends RecyclerView.Adapter {
    public final List apps;
    public final Function1 onAppSelected;

    public InstalledAppAdapter(ArrayList arrayList, ActionLambda actionLambda) {
        this.apps = arrayList;
        this.onAppSelected = actionLambda;
    }

    @Override
    public int getItemCount() {
        return this.apps.size();
    }

    // Entries whose package name carries the "_HEADER_" marker are section headers (type 0).
    @Override
    public int getItemViewType(int i) {
        // The match is case-sensitive and may occur anywhere in the package name. Every entry
        // without it is an app row (type 1).
        return StringsKt.contains(((InstalledApp) this.apps.get(i)).getPackageName(), "_HEADER_", false) ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder _this, int i) {
        InstalledApp installedApp = (InstalledApp) this.apps.get(i);
        if (_this instanceof SectionHeaderViewHolder) {
            SectionHeaderViewHolder sectionHeaderViewHolder = (SectionHeaderViewHolder) _this;
            String appName = installedApp.getAppName();
            sectionHeaderViewHolder.header.setText(appName);
        } else if (_this instanceof InstalledAppViewHolder) {
            InstalledAppViewHolder installedAppViewHolder = (InstalledAppViewHolder) _this;
            // A null icon falls back to the system default app icon. That also overwrites any icon
            // left on a recycled row.
            if (installedApp.getIcon() != null) {
                installedAppViewHolder.icon.setImageDrawable(installedApp.getIcon());
            } else {
                installedAppViewHolder.icon.setImageResource(android.R.drawable.sym_def_app_icon);
            }
            installedAppViewHolder.appName.setText(installedApp.getAppName());
            installedAppViewHolder.packageName.setText(installedApp.getPackageName());
            // A new listener is made on each bind so it captures the entry now at this position.
            // The holder's adapter is the adapter that created it, which is this one.
            installedAppViewHolder.itemView.setOnClickListener(new AppClickHandler(installedAppViewHolder.adapter, 1, installedApp));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup recyclerView, int i) {
        // Type 0 is the header value from getItemViewType; every other type inflates an app row.
        if (i == 0) {
            // attachToRoot is false because RecyclerView attaches the row itself. The parent is
            // still passed so the layout's own layout params are applied.
            View inflate = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.item_section_header, recyclerView, false);
            return new SectionHeaderViewHolder(inflate);
        }
        View inflate2 = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.item_installed_app, recyclerView, false);
        return new InstalledAppViewHolder(this, inflate2);
    }
}
