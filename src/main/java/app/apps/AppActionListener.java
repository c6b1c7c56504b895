/*
 * Serves as a Kotlin (MonitoredApp) -> Unit callback bound to one AppsListFragment. The kind
 * passed at construction fixes which card action every invoke performs, and the fragment supplies
 * the context, starts the activities and does the removal.
 */
package app.apps;

import android.content.Intent;

import com.dordato.app.models.MonitoredApp;
import com.dordato.app.ui.ManageReasonsActivity;
import com.dordato.app.ui.StatsActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Card actions of the monitored-apps grid: 0 opens the app's stats, 1 its reasons, and any other
 * value removes the app from monitoring and reloads the grid.
 */
public final class AppActionListener implements Function1<MonitoredApp, Unit> {
   public final int kind;
   public final AppsListFragment fragment;

   public AppActionListener(AppsListFragment fragment, int kind) {
      this.kind = kind;
      this.fragment = fragment;
   }

   @Override
   public final Unit invoke(MonitoredApp app) {
      AppsListFragment owner = this.fragment;
      switch (this.kind) {
         case 0:
            // Both screens receive the same two extras, package_name and app_name, taken from the
            // tapped app.
            Intent statsIntent = new Intent(owner.requireContext(), StatsActivity.class);
            statsIntent.putExtra("package_name", app.getPackageName());
            statsIntent.putExtra("app_name", app.getAppName());
            owner.startActivity(statsIntent);
            break;
         case 1:
            Intent reasonsIntent = new Intent(owner.requireContext(), ManageReasonsActivity.class);
            reasonsIntent.putExtra("package_name", app.getPackageName());
            reasonsIntent.putExtra("app_name", app.getAppName());
            owner.startActivity(reasonsIntent);
            break;
         default:
            // Removal comes first and refreshList second, so the reload happens after the app has
            // left monitoring.
            owner.removeMonitoredApp(app.getPackageName());
            owner.refreshList();
            break;
      }
      return Unit.INSTANCE;
   }
}
