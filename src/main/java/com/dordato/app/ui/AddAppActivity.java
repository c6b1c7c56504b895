/*
 * Lets the user pick one of the installed apps from a searchable list. onCreate binds the views,
 * hides the list behind a loading indicator and launches loadInstalledApps with this activity in a
 * main-thread coroutine scope. Every change to the search field calls filterApps, which rebuilds
 * the adapter from installedApps. Packages found in suggestedPackages are placed under a SUGGESTED
 * header, ahead of the rest. onDestroy cancels the scope's job so that work started by onCreate
 * ends with the activity.
 */
package com.dordato.app.ui;

import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.view.Choreographer;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.TextViewKt;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.dordato.app.R;
import com.dordato.app.models.InstalledApp;
import com.dordato.app.ui.views.ManualSpinnerView;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

import app.ui.handlers.InstalledAppsLoader2Kt;

import app.monitor.ui.InstalledAppAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;


import storage.ActionLambda;
import storage.AppStorage;

public final class AddAppActivity extends AppCompatActivity {

    public CircularProgressIndicator progressIndicator;
    public ManualSpinnerView manualSpinner;
    public FrameLayout loadingContainer;

    public AppStorage storageService;

    public TextInputEditText searchEditText;

    /**
     * This starts as an empty list, so filterApps shows nothing until the list is replaced.
     * filterApps casts each element to InstalledApp.
     */
    public List installedApps = CollectionsKt.emptyList();

    public RecyclerView recyclerView;

    /**
     * MainScope runs its coroutines on the main thread under a SupervisorJob, and onDestroy
     * cancels that job.
     */
    public final CoroutineScope scope = CoroutineScopeKt.MainScope();

    /**
     * Packages listed here are grouped first. Matching is by exact package name, so each variant
     * build needs its own entry.
     */
    public static final List suggestedPackages = CollectionsKt.listOf(new String[]{
            "com.facebook.katana",
            "com.instagram.android",
            "com.twitter.android",
            "com.snapchat.android",
            "com.zhiliaoapp.musically",
            "com.ss.android.ugc.trill",
            "com.reddit.frontpage",
            "com.linkedin.android",
            "com.pinterest",
            "com.tumblr",
            "com.discord",
            "com.whatsapp",
            "com.facebook.orca",
            "org.telegram.messenger",
            "com.imo.android.imoim",
            "com.google.android.youtube",
            "app.rvx.android.youtube",
            "app.revanced.android.youtube",
            "com.vanced.android.youtube",
            "com.nextdoor"
    });

    // Splits the apps matching the query into suggested and other apps and shows them under section headers
    public static final void filterApps(AddAppActivity activity, String query) {
        // Lowercasing with Locale.ROOT keeps search case-insensitive whatever the device locale
        // is. Trimming afterwards makes a query of only spaces count as empty.
        String lowerQuery = query.toLowerCase(Locale.ROOT);
        String trimmedQuery = StringsKt.trim(lowerQuery).toString();
        List suggested = suggestedPackages;
        Pair partition;
        // With an empty query every app is kept and only split into two groups. For example, 30
        // apps with 3 suggested packages give 3 suggested and 27 others.
        if (trimmedQuery.length() == 0) {
            ArrayList suggestedMatches = new ArrayList();
            ArrayList otherMatches = new ArrayList();
            for (Object item : activity.installedApps) {
                if (suggested.contains(((InstalledApp) item).getPackageName())) {
                    suggestedMatches.add(item);
                    continue;
                }
                otherMatches.add(item);
            }
            partition = new Pair(suggestedMatches, otherMatches);
        } else {
            ArrayList matches = new ArrayList();
            for (Object item : activity.installedApps) {
                InstalledApp app = (InstalledApp) item;
                String lowerAppName = app.getAppName().toLowerCase(Locale.ROOT);
                // An app matches when the query is a substring of its lowercased name or, failing
                // that, of its lowercased package name. For example, "notes" matches a package
                // "x.notes.app" even if the app name lacks the word.
                if (!StringsKt.contains(lowerAppName, trimmedQuery, false)) {
                    String lowerPackageName = app.getPackageName().toLowerCase(Locale.ROOT);
                    if (!StringsKt.contains(lowerPackageName, trimmedQuery, false)) {
                        continue;
                    }
                }
                matches.add(item);
            }
            // Matches are split the same way as the empty-query case, keeping installedApps order
            // within each group.
            ArrayList suggestedMatches = new ArrayList();
            ArrayList otherMatches = new ArrayList();
            for (Object item : matches) {
                if (suggested.contains(((InstalledApp) item).getPackageName())) {
                    suggestedMatches.add(item);
                    continue;
                }
                otherMatches.add(item);
            }
            partition = new Pair(suggestedMatches, otherMatches);
        }
        List suggestedApps = (List) partition.getFirst();
        List otherApps = (List) partition.getSecond();
        // Header rows are ordinary InstalledApp entries with a marker package name and a null
        // third argument, mixed into the same list as the apps.
        ArrayList items = new ArrayList();
        if (!suggestedApps.isEmpty()) {
            items.add(new InstalledApp("_HEADER_SUGGESTED_", "SUGGESTED", null));
            items.addAll(suggestedApps);
        }
        if (!otherApps.isEmpty()) {
            // The OTHER APPS header appears only when both groups have entries. With no suggested
            // matches the list has no header at all, and with no matches it is empty.
            if (!suggestedApps.isEmpty()) {
                items.add(new InstalledApp("_HEADER_OTHER_", "OTHER APPS", null));
            }
            items.addAll(otherApps);
        }
        // A fresh adapter is built on every call instead of updating the old one. Its click action
        // is an ActionLambda given this activity.
        InstalledAppAdapter adapter = new InstalledAppAdapter(items, new ActionLambda(1, activity));
        RecyclerView recyclerView = activity.recyclerView;
        // recyclerView is only set in onCreate, so calling filterApps before that throws.
        if (recyclerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
            throw null;
        }
        recyclerView.setAdapter(adapter);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_app);

        MaterialToolbar toolbar = (MaterialToolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayShowTitleEnabled(false);
        }

        ActionBar supportActionBar2 = getSupportActionBar();
        if (supportActionBar2 != null) {
            supportActionBar2.setDisplayHomeAsUpEnabled(true);
        }

        // The toolbar's navigation icon and onSupportNavigateUp both end in onBackPressed.
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        this.storageService = new AppStorage(this);

        View findViewById = findViewById(R.id.rv_installed_apps);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
        this.recyclerView = (RecyclerView) findViewById;

        View findViewById2 = findViewById(R.id.loading_container);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
        this.loadingContainer = (FrameLayout) findViewById2;

        View findViewById3 = findViewById(R.id.et_search);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(...)");
        this.searchEditText = (TextInputEditText) findViewById3;

        View findViewById4 = findViewById(R.id.progress_bar);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "findViewById(...)");
        this.progressIndicator = (CircularProgressIndicator) findViewById4;

        View findViewById5 = findViewById(R.id.manual_spinner);
        Intrinsics.checkNotNullExpressionValue(findViewById5, "findViewById(...)");
        this.manualSpinner = (ManualSpinnerView) findViewById5;

        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
            throw null;
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        TextInputEditText textInputEditText = this.searchEditText;
        if (textInputEditText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("searchEditText");
            throw null;
        }
        TextViewKt.doAfterTextChanged(textInputEditText, text -> { filterApps(this, String.valueOf(text)); return Unit.INSTANCE; });

        Log.d("SAT", "AddAppActivity: Showing loading spinner...");
        FrameLayout frameLayout = this.loadingContainer;
        if (frameLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("loadingContainer");
            throw null;
        }
        frameLayout.setVisibility(View.VISIBLE);
        // A system animator duration scale of 0 means animations are turned off. The default of
        // 1.0 applies when the setting is absent.
        float durationScale = Settings.Global.getFloat(getContentResolver(), "animator_duration_scale", 1.0f);
        // With animations off, the Material indicator is hidden and ManualSpinnerView is used
        // instead, driven by Choreographer frame callbacks.
        if (durationScale == 0.0f) {
            CircularProgressIndicator circularProgressIndicator = this.progressIndicator;
            if (circularProgressIndicator == null) {
                Intrinsics.throwUninitializedPropertyAccessException("progressIndicator");
                throw null;
            }
            circularProgressIndicator.setVisibility(View.GONE);
            ManualSpinnerView manualSpinnerView = this.manualSpinner;
            if (manualSpinnerView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("manualSpinner");
                throw null;
            }
            // The spinning flag stops a second frame callback from being posted if the spinner is
            // already running.
            if (!manualSpinnerView.spinning) {
                manualSpinnerView.spinning = true;
                manualSpinnerView.setVisibility(View.VISIBLE);
                manualSpinnerView.startTime = SystemClock.uptimeMillis();
                Choreographer.getInstance().postFrameCallback(manualSpinnerView.updateListener);
            }
        } else {
            ManualSpinnerView manualSpinnerView2 = this.manualSpinner;
            if (manualSpinnerView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("manualSpinner");
                throw null;
            }
            // In the animated case the manual spinner is marked stopped and hidden, leaving only
            // the Material indicator visible.
            manualSpinnerView2.spinning = false;
            manualSpinnerView2.setVisibility(View.GONE);
            CircularProgressIndicator circularProgressIndicator2 = this.progressIndicator;
            if (circularProgressIndicator2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("progressIndicator");
                throw null;
            }
            circularProgressIndicator2.setVisibility(View.VISIBLE);
        }

        RecyclerView recyclerView2 = this.recyclerView;
        if (recyclerView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
            throw null;
        }
        // The list stays hidden behind the loading container, and nothing in this class shows it
        // again.
        recyclerView2.setVisibility(View.GONE);

        // This lambda gives loadInstalledApps the two-argument suspend shape that launch expects.
        // The scope argument is ignored, and the activity is passed instead.
        Function2 loader = (loaderScope, continuation) -> InstalledAppsLoader2Kt.loadInstalledApps(this, (Continuation) continuation);
        BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, loader);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        CoroutineScope coroutineScope = this.scope;
        // MainScope always carries a Job, so the exception branch is not reached for this scope.
        // Cancelling with a null cause stops the launched loader when the activity is destroyed.
        Job job = (Job) coroutineScope.getCoroutineContext().get(Job.Key);
        if (job == null) {
            throw new IllegalStateException(("Scope cannot be cancelled because it does not have a job: " + coroutineScope)
                    .toString());
        }
        job.cancel((java.util.concurrent.CancellationException) null);
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Returning true tells the framework the up navigation was handled.
        onBackPressed();
        return true;
    }
}
