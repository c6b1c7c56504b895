/*
 * Shows the monitored apps in a grid and lets the user drop apps whose package is no longer
 * installed. onViewCreated creates the storage, binds the views, sizes the grid and calls
 * refreshList, and onResume calls refreshList again. refreshList therefore needs onViewCreated to
 * have run first. refreshList checks each stored app against the package manager and may open a
 * remove-or-keep dialog whose buttons call back into removeMonitoredApp, refreshList and
 * ignoredPackages. removeMonitoredApp deletes a package's timer, stats, sessions, timing stats and
 * list entry, and dialogShown is shared with the dialog listeners so only one dialog is open at a
 * time.
 */
package app.apps;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dordato.app.R;
import com.dordato.app.models.MonitoredApp;
import com.dordato.app.models.UsageSession;
import com.dordato.app.models.UsageStats;
import com.dordato.app.ui.AddAppActivity;
import com.dordato.app.ui.SettingsActivity;

import app.monitor.ui.MonitoredAppAdapter;
import app.timer.TimerManager;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import storage.AppStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;


public final class AppsListFragment extends Fragment {
   public static final int DEFAULT_MODE;
   public AppStorage storage;
   /**
    * Packages the user chose to keep despite being uninstalled; refreshList skips them in the
    * installed check, and the set lasts only as long as this fragment instance.
    */
   public final LinkedHashSet ignoredPackages = new LinkedHashSet();
   public RecyclerView recyclerView;
   /**
    * Stays 2 until onViewCreated replaces it with a value derived from the screen width.
    */
   public int spanCount = 2;
   public ProgressBar progressBar;
   /**
    * True while the missing-apps dialog is open; set by refreshList and cleared by the cancel
    * listener and by both dialog buttons.
    */
   public boolean dialogShown;
   public LinearLayout emptyStateLayout;

   static {
      DEFAULT_MODE = 0;
   }

   /**
    * Shows the progress bar and hides the list and empty state, loads and checks the apps, then
    * shows either the empty state or the list with a fresh adapter.
    */
   public final void refreshList() {
      ProgressBar progress = this.progressBar;
      if (progress == null) {
         // The views and storage are assigned in onViewCreated. If one is still unset, this branch throws.
         Intrinsics.throwUninitializedPropertyAccessException("progressLoading");
         throw null;
      }

      progress.setVisibility(View.VISIBLE);
      LinearLayout emptyState = this.emptyStateLayout;
      if (emptyState == null) {
         Intrinsics.throwUninitializedPropertyAccessException("layoutEmptyState");
         throw null;
      }

      emptyState.setVisibility(View.GONE);
      RecyclerView list = this.recyclerView;
      if (list == null) {
         Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
         throw null;
      }

      list.setVisibility(View.GONE);
      AppStorage appStorage = this.storage;
      if (appStorage == null) {
         Intrinsics.throwUninitializedPropertyAccessException("storageService");
         throw null;
      }

      // Copied into a new ArrayList, so the adapter built below holds its own list.
      ArrayList apps = new ArrayList(appStorage.loadMonitoredApps());
      PackageManager packageManager = this.requireContext().getPackageManager();
      ArrayList missingApps = new ArrayList();
      Iterator appIterator = apps.iterator();

      while(appIterator.hasNext()) {
         Object item = appIterator.next();
         MonitoredApp app = (MonitoredApp)item;
         // Ignored packages skip only the installed check; they still appear in the list handed to
         // the adapter.
         if (this.ignoredPackages.contains(app.getPackageName())) {
            continue;
         }

         // Apps whose package can no longer be found have been uninstalled
         try {
            // Lookup flags of 0 ask only whether the package exists; missing apps are collected
            // here but stay in the displayed list until the user removes them.
            packageManager.getApplicationInfo(app.getPackageName(), 0);
         } catch (PackageManager.NameNotFoundException e) {
            missingApps.add(item);
         }
      }

      // The flag keeps a repeated refresh, for example onResume while the dialog is up, from
      // stacking a second dialog.
      if (!missingApps.isEmpty() && !this.dialogShown) {
         this.dialogShown = true;
         // Each missing app becomes one line through AppNameMapper, and a limit of -1 lists every
         // app.
         String appNames = CollectionsKt.joinToString(missingApps, "\n", "", "", -1, "...", AppNameMapper.INSTANCE);
         AlertDialog.Builder builder = new AlertDialog.Builder(this.requireContext());
         builder.setTitle("Remove uninstalled apps?");
         builder.setMessage("These apps are no longer installed:\n\n" + appNames + "\n\nRemove them from monitoring?");
         // Both buttons use the same listener class; mode 0 removes the apps and mode 1 adds them
         // to ignoredPackages.
         builder.setPositiveButton("Remove", new MissingAppsClickListener(this, missingApps, 0));
         builder.setNegativeButton("Keep", new MissingAppsClickListener(this, missingApps, 1));
         DismissListener dismissListener = new DismissListener(this);
         // Cancelling with back or an outside touch runs no button listener, so this listener is
         // what clears dialogShown on that path.
         builder.setOnCancelListener(dismissListener);
         builder.show();
      }

      // The count includes ignored and missing apps, since neither is filtered out of the list.
      Log.d("SAT", "Loaded " + apps.size() + " monitored apps");
      progress = this.progressBar;
      if (progress == null) {
         Intrinsics.throwUninitializedPropertyAccessException("progressLoading");
         throw null;
      }

      progress.setVisibility(View.GONE);
      if (apps.isEmpty()) {
         emptyState = this.emptyStateLayout;
         if (emptyState == null) {
            Intrinsics.throwUninitializedPropertyAccessException("layoutEmptyState");
            throw null;
         }

         emptyState.setVisibility(View.VISIBLE);
         list = this.recyclerView;
         if (list == null) {
            Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
            throw null;
         }

         list.setVisibility(View.GONE);
      } else {
         emptyState = this.emptyStateLayout;
         if (emptyState == null) {
            Intrinsics.throwUninitializedPropertyAccessException("layoutEmptyState");
            throw null;
         }

         emptyState.setVisibility(View.GONE);
         list = this.recyclerView;
         if (list == null) {
            Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
            throw null;
         }

         list.setVisibility(View.VISIBLE);
         // A new adapter replaces the previous one on every refresh; the three listeners differ
         // only in their mode argument, 0, 1 and 2.
         MonitoredAppAdapter adapter = new MonitoredAppAdapter(
            apps,
            new AppActionListener(this, 0),
            new AppActionListener(this, 1),
            new AppActionListener(this, 2)
         );
         RecyclerView adapterTarget = this.recyclerView;
         if (adapterTarget == null) {
            Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
            throw null;
         }

         adapterTarget.setAdapter(adapter);
      }
   }

   /**
    * Runs its steps in order: cancel any timer, drop usage stats, drop sessions, drop timing
    * stats, then drop the app entry. Each step saves on its own, so an exception partway, such as
    * malformed timing JSON, leaves earlier deletions saved and the app still in the list.
    */
   public final void removeMonitoredApp(String packageName) {
      TimerManager timerManager = TimerManager.Companion.getInstance(this.requireContext());
      if (timerManager.hasTimer(packageName)) {
         timerManager.cancelTimer(packageName);
      }

      AppStorage appStorage = this.storage;
      if (appStorage == null) {
         Intrinsics.throwUninitializedPropertyAccessException("storageService");
         throw null;
      }

      // Stats are kept only when their package name differs from the given one by equality.
      ArrayList stats = appStorage.loadUsageStats();
      ArrayList keptStats = new ArrayList();
      Iterator statsIterator = stats.iterator();

      while(statsIterator.hasNext()) {
         Object item = statsIterator.next();
         if (!Intrinsics.areEqual(((UsageStats)item).getPackageName(), packageName)) {
            keptStats.add(item);
         }
      }

      appStorage.saveUsageStats(keptStats);
      Iterable sessions = appStorage.loadUsageSessions();
      ArrayList keptSessions = new ArrayList();
      Iterator sessionIterator = sessions.iterator();

      while(sessionIterator.hasNext()) {
         Object item = sessionIterator.next();
         if (!Intrinsics.areEqual(((UsageSession)item).getPackageName(), packageName)) {
            keptSessions.add(item);
         }
      }

      // The kept sessions are serialized with toJson and written straight to the "usage_sessions"
      // key of the storage's preferences.
      org.json.JSONArray sessionsJson = new org.json.JSONArray();
      Iterator keptIterator = keptSessions.iterator();

      while(keptIterator.hasNext()) {
         sessionsJson.put(((UsageSession)keptIterator.next()).toJson());
      }

      SharedPreferences prefs = appStorage.getPrefs();
      prefs.edit().putString("usage_sessions", sessionsJson.toString()).apply();
      // A missing key yields "{}", so a package with no timing stats leads to an empty object and
      // no write.
      String storedStats = prefs.getString("reason_timing_stats", "{}");
      String statsText = storedStats != null ? storedStats : "{}";
      org.json.JSONObject timingStats;
      try { timingStats = new org.json.JSONObject(statsText); } catch (org.json.JSONException e) { throw new RuntimeException(e); }
      Iterator keyIterator = timingStats.keys();
      // Matching keys are collected first and removed afterwards. Removing from the object while
      // iterating its keys would throw ConcurrentModificationException.
      ArrayList staleKeys = new ArrayList();

      // Timing stat keys are prefixed with "<package>|"
      while(keyIterator.hasNext()) {
         String key = (String)keyIterator.next();
         Intrinsics.checkNotNull(key);
         // For package "com.a" the prefix is "com.a|", so "com.a|x" is removed while "com.ab|x" is
         // kept thanks to the separator.
         if (StringsKt.startsWith(key, packageName.concat("|"), false)) {
            staleKeys.add(key);
         }
      }

      // Preferences are rewritten only when at least one key matched.
      if (!staleKeys.isEmpty()) {
         for (String key : (ArrayList<String>)staleKeys) {
            timingStats.remove(key);
         }

         prefs.edit().putString("reason_timing_stats", timingStats.toString()).apply();
      }

      AppStorage currentStorage = this.storage;
      if (currentStorage == null) {
         Intrinsics.throwUninitializedPropertyAccessException("storageService");
         throw null;
      }

      // The list is reloaded from storage here, and removeAll drops every entry with that package
      // name, duplicates included.
      ArrayList monitoredApps = new ArrayList(currentStorage.loadMonitoredApps());
      CollectionsKt.removeAll(monitoredApps, app -> ((MonitoredApp) app).getPackageName().equals(packageName));
      currentStorage.saveMonitoredApps(monitoredApps);
      Log.d("SAT_STORAGE", "Removed monitored app: ".concat(packageName));
   }

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      Intrinsics.checkNotNullParameter(inflater, "inflater");
      // The layout is not attached to the container here; the fragment manager adds the returned
      // view.
      return inflater.inflate(R.layout.fragment_apps_list, container, false);
   }

   @Override
   public final void onResume() {
      super.onResume();
      // Runs on every onResume call, not just at view creation, so the missing-app check repeats.
      this.refreshList();
   }

   @Override
   public final void onViewCreated(View view, Bundle savedInstanceState) {
      Intrinsics.checkNotNullParameter(view, "view");
      this.storage = new AppStorage(this.requireContext());
      View listView = view.findViewById(R.id.rv_apps_list);
      Intrinsics.checkNotNullExpressionValue(listView, "findViewById(...)");
      this.recyclerView = (RecyclerView)listView;
      View emptyView = view.findViewById(R.id.layout_empty_state);
      Intrinsics.checkNotNullExpressionValue(emptyView, "findViewById(...)");
      this.emptyStateLayout = (LinearLayout)emptyView;
      View progressView = view.findViewById(R.id.progress_loading);
      Intrinsics.checkNotNullExpressionValue(progressView, "findViewById(...)");
      this.progressBar = (ProgressBar)progressView;
      ((MaterialToolbar)view.findViewById(R.id.toolbar)).setOnMenuItemClickListener(item -> {
         this.startActivity(new Intent(this.requireContext(), SettingsActivity.class));
         return true;
      });
      DisplayMetrics metrics = this.requireContext().getResources().getDisplayMetrics();
      // One column per 180dp of screen width, at least one
      int columns = (int)((float)metrics.widthPixels / metrics.density / 180.0F);
      if (columns < 1) {
         columns = 1;
      }

      this.spanCount = columns;
      RecyclerView list = this.recyclerView;
      if (list != null) {
         this.requireContext();
         // The grid's layout manager is set before refreshList attaches an adapter.
         RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this.requireContext(), this.spanCount);
         list.setLayoutManager(layoutManager);
         View fabView = view.findViewById(R.id.fab_add_app);
         Intrinsics.checkNotNullExpressionValue(fabView, "findViewById(...)");
         ((FloatingActionButton)fabView).setOnClickListener(v -> this.startActivity(new Intent(this.requireContext(), AddAppActivity.class)));
         this.refreshList();
      } else {
         Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
         throw null;
      }
   }
}
