/*
 * Click handler for the missing-apps dialog, with one instance per button chosen by mode. Mode 0
 * removes every listed app through removeMonitoredApp and then rebuilds the list. Any other mode
 * adds the listed packages to ignoredPackages so later checks skip them. Both paths clear
 * dialogShown, and the which argument is not consulted.
 */
package app.apps;

import android.content.DialogInterface;

import com.dordato.app.models.MonitoredApp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;


public final class MissingAppsClickListener implements DialogInterface.OnClickListener {
   public final int mode;
   public final AppsListFragment fragment;
   public final List missingApps;

   public MissingAppsClickListener(AppsListFragment fragment, ArrayList missingApps, int mode) {
      this.mode = mode;
      this.fragment = fragment;
      this.missingApps = missingApps;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      int currentMode = this.mode;
      Iterable apps = this.missingApps;
      AppsListFragment owner = this.fragment;
      int defaultMode = AppsListFragment.DEFAULT_MODE;
      switch (currentMode) {
         case 0:
            // "Remove": drop every uninstalled app from monitoring
            Intrinsics.checkNotNullParameter(owner, "this$0");
            Intrinsics.checkNotNullParameter(apps, "$missingApps");
            owner.dialogShown = false;
            Iterator removeIterator = apps.iterator();

            while(removeIterator.hasNext()) {
               owner.removeMonitoredApp(((MonitoredApp)removeIterator.next()).getPackageName());
            }

            // Refreshed once after all removals; the new check can still find other missing apps
            // and show a fresh dialog, since dialogShown is already false.
            owner.refreshList();
            break;
         default:
            // "Keep": stop asking about these apps
            Intrinsics.checkNotNullParameter(owner, "this$0");
            Intrinsics.checkNotNullParameter(apps, "$missingApps");
            owner.dialogShown = false;
            Iterator keepIterator = apps.iterator();

            while(keepIterator.hasNext()) {
               // No refresh follows, because the kept apps are already shown; the next refreshList
               // leaves them out of the installed check.
               owner.ignoredPackages.add(((MonitoredApp)keepIterator.next()).getPackageName());
            }
            break;
      }
   }
}
