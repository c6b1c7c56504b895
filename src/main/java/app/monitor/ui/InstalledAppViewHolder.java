/*
 * Holds the views of one installed-app row, found once at construction so each bind skips the
 * layout search. It also keeps the adapter that created it, which the click handler set in
 * onBindViewHolder reads.
 */
package app.monitor.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordato.app.R;

import androidx.recyclerview.widget.RecyclerView;

public final class InstalledAppViewHolder extends RecyclerView.ViewHolder {
    public static final int TYPE_APP;
    public final InstalledAppAdapter adapter;
    public final ImageView icon;
    public final TextView appName;
    public final TextView packageName;

    static {
        TYPE_APP = 0;
    }

    public InstalledAppViewHolder(InstalledAppAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;

        // The casts fail with ClassCastException if an id in item_installed_app points to a view
        // of another type.
        View findViewById = view.findViewById(R.id.iv_app_icon);
        this.icon = (ImageView) findViewById;

        View findViewById2 = view.findViewById(R.id.tv_app_name);
        this.appName = (TextView) findViewById2;

        View findViewById3 = view.findViewById(R.id.tv_package_name);
        this.packageName = (TextView) findViewById3;
    }
}
