/*
 * Shows the reasons saved for one app package in a grid and opens a dialog for adding a reason.
 * onCreate reads the package and app name from the intent, finishes at once if the package is
 * empty, wires the toolbar, icon, grid and add button, then posts loadReasons, which onResume also
 * calls. loadReasons rebuilds the shared reasons list from AppStorage, derives per-reason timing
 * stats from a JSON preference and per-reason average minutes from finished usage sessions, and
 * hands all three to a new ReasonAdapter. showAddReasonDialog builds color choices through
 * buildColorOptions and setupColorSpinner, and resolveSelectedColor maps a typed color name back
 * to a color value.
 */
package com.dordato.app.ui;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.monitor.ui.ReasonAdapter;
import kotlin.text.StringsKt;
import app.timer.ReasonDialogAction;
import app.ui.handlers.AddReasonDialogShowListener;
import app.ui.handlers.ColorOption;
import app.ui.handlers.ColorOptionClickListener;
import app.ui.handlers.DecimalInputFilter;
import app.ui.handlers.ManageReasonsClickListener;
import app.ui.handlers.Totals;
import app.ui.handlers.UpdateReasonFunction;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.dordato.app.R;
import com.dordato.app.models.AppReason;
import com.dordato.app.models.UsageSession;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;

import storage.ActionLambda;
import storage.AppStorage;
import storage.ReasonTimingStats;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Activity listing the reasons stored for one app and letting the user add new ones.
 */
public final class ManageReasonsActivity extends AppCompatActivity {

    /**
     * Set once in onCreate from the "package_name" extra and used both as the prefix of the
     * timing-stat keys and as the filter for usage sessions; an empty value makes onCreate finish
     * the activity.
     */
    public String packageName = "";
    public String appName = "";

    /**
     * Replaced wholesale on each loadReasons call, and read by showAddReasonDialog to collect used
     * colors and to pick the next suggested color.
     */
    public ArrayList<AppReason> reasons = new ArrayList<>();

    /**
     * Created in onCreate only after the package check passes, so on an activity that finished
     * early it stays null and every method below that reaches it throws.
     */
    public AppStorage storageService;
    public MaterialToolbar toolbar;
    public RecyclerView recyclerView;

    /**
     * Shown instead of recyclerView when the package has no reasons; loadReasons toggles the two
     * views together so exactly one is visible.
     */
    public LinearLayout emptyState;

    /**
     * Returns the color of the option whose name matches the typed text, falling back to the
     * option at the given index, or the first option.
     */
    public static int resolveSelectedColor(MaterialAutoCompleteTextView view, List options, int fallbackIndex) {
        // Null text becomes an empty string so the name comparison below never sees null.
        Editable text = view.getText();
        String typed;
        if (text != null) {
            typed = StringsKt.trim(text.toString()).toString();
        } else {
            typed = null;
        }
        if (typed == null) {
            typed = "";
        }

        // The first option whose name equals the trimmed text exactly, case included, wins; later
        // options with the same name are never reached.
        Object match = null;
        Iterator iterator = options.iterator();
        while (iterator.hasNext()) {
            Object next = iterator.next();
            if (Intrinsics.areEqual(((ColorOption) next).name, typed)) {
                match = next;
                break;
            }
        }

        ColorOption option = (ColorOption) match;
        int color;
        if (option != null) {
            color = option.color;
        } else {
            // getOrNull returns null for an index outside the list, such as -1 or 8 with eight
            // options, and the first option is used instead; first() throws NoSuchElementException
            // if options is empty.
            ColorOption fallback = (ColorOption) CollectionsKt.getOrNull(options, fallbackIndex);
            color = fallback != null ? fallback.color : ((ColorOption) CollectionsKt.first(options)).color;
        }
        return color;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Log.d("SAT",
                "\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550");
        Log.d("SAT", "ManageReasonsActivity.onCreate() START");
        setContentView(R.layout.activity_manage_reasons);

        // Missing extras become empty strings so the length check below rejects a missing and an
        // empty package the same way.
        String stringExtra = getIntent().getStringExtra("package_name");
        if (stringExtra == null) {
            stringExtra = "";
        }

        this.packageName = stringExtra;

        String stringExtra2 = getIntent().getStringExtra("app_name");
        if (stringExtra2 == null) {
            stringExtra2 = "";
        }

        this.appName = stringExtra2;
        Log.d("SAT", "ManageReasonsActivity: appPackageName='" + packageName + "', appName='" + stringExtra2 + "'");
        // Safety check: ensure package name is not empty
        if (packageName.length() == 0) {
            Log.e("SAT", "ERROR: ManageReasonsActivity started with empty package name");
            // Returning right after finish skips all view and storage setup, leaving
            // storageService, recyclerView and emptyState null for the rest of this activity's
            // life.
            finish();
            return;
        }

        this.storageService = new AppStorage(this);

        Log.d("SAT", "ManageReasonsActivity: Setting up toolbar...");
        View findViewById = findViewById(R.id.toolbar);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
        this.toolbar = (MaterialToolbar) findViewById;
        setSupportActionBar(this.toolbar);

        // The action bar's own title is turned off; the header text is set on tv_title below
        // instead.
        final ActionBar mathUtils = this.getSupportActionBar();
        if (mathUtils != null) {
            mathUtils.setDisplayShowTitleEnabled(false);
        }

        MaterialToolbar t = this.toolbar;
        if (t == null) {
            Intrinsics.throwUninitializedPropertyAccessException("toolbar");
            throw null;
        }
        t.setNavigationOnClickListener(new ManageReasonsClickListener(this, 0));

        TextView textView = (TextView) findViewById(R.id.tv_title);
        textView.setText("Reasons for");

        ImageView imageViewAppIcon = (ImageView) findViewById(R.id.iv_app_icon);

        try {
            // getApplicationIcon throws NameNotFoundException when no package by this name is
            // installed; the icon view is then hidden rather than left empty.
            Drawable appIcon = getPackageManager().getApplicationIcon(packageName);
            Intrinsics.checkNotNullExpressionValue(appIcon, "getApplicationIcon(...)");
            imageViewAppIcon.setImageDrawable(appIcon);
            imageViewAppIcon.setVisibility(View.VISIBLE);
            Log.d("SAT", "ManageReasonsActivity: App icon loaded successfully");
        } catch (PackageManager.NameNotFoundException exception) {
            Log.w("SAT", "Could not load app icon for " + packageName, exception);
            imageViewAppIcon.setVisibility(View.GONE);
        }

        Log.d("SAT", "ManageReasonsActivity: Setting up RecyclerView...");

        View findViewById2 = findViewById(R.id.rv_reasons_list);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
        this.recyclerView = (RecyclerView) findViewById2;

        View findViewById3 = findViewById(R.id.layout_empty_state);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(...)");
        emptyState = (LinearLayout) findViewById3;

        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        // Column count is the screen width in dp divided by 180, truncated: 1080 px at density 3.0
        // is 360 dp, giving 2 columns; widths under 180 dp would give 0, so it is raised to 1.
        int spanCount = (int) (displayMetrics.widthPixels / displayMetrics.density / 180);
        if (spanCount < 1) {
            spanCount = 1;
        }

        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
            throw null;
        }
        recyclerView.setLayoutManager(new GridLayoutManager(this, spanCount));

        View findViewById4 = this.findViewById(R.id.fab_add_reason);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "findViewById(...)");
        ((FloatingActionButton) findViewById4).setOnClickListener(
                new ManageReasonsClickListener(this, 1));

        Log.d("SAT", "ManageReasonsActivity: Loading reasons...");
        // Loading is posted to the decor view's queue, so it runs after onCreate returns; since
        // onResume also calls loadReasons, a fresh start can load the reasons twice.
        getWindow().getDecorView().post(this::loadReasons);
        Log.d("SAT", "ManageReasonsActivity.onCreate() COMPLETE");
        Log.d("SAT",
                "\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550");
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Skips the reload for an activity that finished in onCreate with an empty package, whose
        // storageService was never created.
        if (packageName.length() > 0) {
            loadReasons();
        }
    }

    /**
     * Builds the color choices from the static AppStorage.reasonColors palette, naming each entry
     * by position from eight fixed names and as "Color N" (1-based) past them, so a tenth color is
     * "Color 10". If no palette color equals i, a "Custom" entry holding i is put at index 0, so
     * the returned list always contains i. storageService must already be set even though the
     * palette itself is read from a static field.
     */
    public final ArrayList<ColorOption> buildColorOptions(int i) {
        AppStorage appStorage = this.storageService;
        if (appStorage != null) {
            Iterable arrayList = AppStorage.reasonColors;
            List listOf = CollectionsKt.listOf("Blue", "Green", "Orange", "Purple", "Coral", "Gray", "Pink", "Light Green");

            ArrayList arrayList2 = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(arrayList, 10));
            int i2 = 0;
            for (Object next : arrayList) {
                int i3 = i2 + 1;
                // The index counter can only go negative after more than Integer.MAX_VALUE
                // elements; this guard then throws instead of continuing with a wrong name.
                if (i2 < 0) {
                    CollectionsKt.throwIndexOverflow();
                    throw null;
                }

                int intValue = ((Number) next).intValue();
                arrayList2.add(new ColorOption((i2 >= 0 && i2 <= CollectionsKt.getLastIndex(listOf)) ? (String) listOf.get(i2) : "Color " + i3, intValue));
                i2 = i3;
            }

            ArrayList arrayList3 = (ArrayList) CollectionsKt.toMutableList((java.util.Collection) arrayList2);
            // A palette match returns the list unchanged, so the Custom entry appears only for a
            // color outside the palette.
            for (
                    Object next2 :
                    (Iterable) arrayList3) {
                if (((ColorOption) next2).color == i) {
                    return arrayList3;
                }
            }
            arrayList3.add(0, new ColorOption("Custom", i));
            return arrayList3;
        }
        Intrinsics.throwUninitializedPropertyAccessException("storageService");
        throw null;
    }

    /**
     * Recomputes everything the grid shows from storage on each call and installs a new adapter
     * rather than updating the existing one.
     */
    public final void loadReasons() {
        AppStorage appStorage = this.storageService;
        if (appStorage == null) {
            Intrinsics.throwUninitializedPropertyAccessException("storageService");
            throw null;
        }

        // The field is pointed at a new mutable list; anything still holding the previous list,
        // such as an older adapter, keeps the old contents.
        reasons = (ArrayList<AppReason>) CollectionsKt.toMutableList((java.util.Collection<AppReason>) appStorage.getReasonsForPackage(packageName));

        AppStorage appStorage2 = this.storageService;
        if (appStorage2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("storageService");
            throw null;
        }
        String packageName = this.packageName;

        Intrinsics.checkNotNullParameter(packageName, "packageName");
        // All timing stats live in one JSON object keyed "package|reason"; a missing preference is
        // read as an empty object.
        String string = appStorage2.getPrefs().getString("reason_timing_stats", "{}");
        if (string == null) {
            string = "{}";
        }

        LinkedHashMap linkedHashMap = new LinkedHashMap();
        try {
        JSONObject jSONObject = new JSONObject(string);
        Iterator keys = jSONObject.keys();
        while (keys.hasNext()) {
            String str = (String) keys.next();

            Intrinsics.checkNotNull(str);
            // Only keys beginning with this package plus "|" belong here, and the text after the
            // bar is the reason. A key "pkg|Work" with totalDeltaSeconds 601 and count 4 yields
            // stats (150, 4) under "Work", since integer division truncates; a count of 0 gives an
            // average of 0 instead of dividing by zero.
            if (StringsKt.startsWith(str, packageName.concat("|"), false)) {
                String replace = str.substring(packageName.length() + 1);
                JSONObject jSONObject2 = jSONObject.getJSONObject(str);
                int i = jSONObject2.getInt("totalDeltaSeconds");
                int i2 = jSONObject2.getInt("count");
                // A key that is exactly the prefix leaves an empty reason and is skipped.
                if (replace.length() > 0) {
                    linkedHashMap.put(replace, new ReasonTimingStats(i2 > 0 ? i / i2 : 0, i2));
                }
            }
        }
        } catch (JSONException e) {
            // A malformed stats string, or a matching entry lacking either integer field, aborts
            // the whole load with an unchecked exception.
            throw new RuntimeException(e);
        }

        AppStorage appStorage3 = this.storageService;
        if (appStorage3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("storageService");
            throw null;
        }

        Iterable loadUsageSessions = appStorage3.loadUsageSessions();
        ArrayList arrayList = new ArrayList();
        for (Object next : loadUsageSessions) {
            UsageSession usageSession = (UsageSession) next;
            // Only finished sessions of this package count toward the averages; sessions still
            // running are ignored.
            if (Intrinsics.areEqual(usageSession.getPackageName(), this.packageName) && usageSession.isFinished()) {
                arrayList.add(next);
            }
        }

        Map linkedHashMap2;
        if (arrayList.isEmpty()) {
            linkedHashMap2 = Collections.emptyMap();
        } else {
            // Sessions are grouped by their reason text in first-seen order, summing accumulated
            // seconds and counting sessions per reason.
            LinkedHashMap linkedHashMap3 = new LinkedHashMap();
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                UsageSession usageSession2 = (UsageSession) it.next();

                String reason = usageSession2.getReason();
                Object obj = linkedHashMap3.get(reason);
                if (obj == null) {
                    Totals totals = new Totals();
                    totals.seconds = 0;
                    totals.count = 0;
                    linkedHashMap3.put(reason, totals);
                    obj = totals;
                }
                Totals totals2 = (Totals) obj;

                totals2.seconds += usageSession2.getAccumulatedSeconds();
                totals2.count++;
            }
            linkedHashMap2 = new LinkedHashMap(MapsKt.mapCapacity(linkedHashMap3.size()));
            Iterator it2 = linkedHashMap3.entrySet().iterator();
            while (it2.hasNext()) {
                Map.Entry entry = (Map.Entry) it2.next();
                Object key = entry.getKey();

                Totals totals3 = (Totals) entry.getValue();
                int i3 = totals3.count;

                // Average minutes per session; the cast comes before dividing, so 500 seconds over
                // 3 sessions gives about 2.78 rather than a truncated value. Each group holds at
                // least one session, so the zero-count branch only keeps the division defined.
                linkedHashMap2.put(key, i3 == 0 ? 0.0d : (double) totals3.seconds / i3 / 60.0d);
            }
        }

        Log.d("SAT", "Loaded " + reasons.size() + " reasons for " + packageName);

        // With no reasons the empty-state view replaces the grid and no new adapter is set, so an
        // adapter from an earlier load stays attached while hidden.
        if (reasons.isEmpty()) {
            LinearLayout linearLayout = this.emptyState;
            if (linearLayout == null) {
                Intrinsics.throwUninitializedPropertyAccessException("emptyState");
                throw null;
            }

            linearLayout.setVisibility(View.VISIBLE);
            RecyclerView recyclerView = this.recyclerView;
            if (recyclerView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
                throw null;
            }

            recyclerView.setVisibility(View.GONE);
            return;
        }

        LinearLayout linearLayout2 = this.emptyState;
        if (linearLayout2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("emptyState");
            throw null;
        }

        linearLayout2.setVisibility(View.GONE);
        RecyclerView recyclerView2 = this.recyclerView;
        if (recyclerView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
            throw null;
        }

        recyclerView2.setVisibility(View.VISIBLE);

        // Timing stats are keyed by the reason text from the preference keys, and average minutes
        // by each session's reason; the three handlers all receive this activity.
        ReasonAdapter adapter = new ReasonAdapter(
                reasons,
                linkedHashMap,
                linkedHashMap2,
                new ReasonDialogAction(1, this),
                new ActionLambda(2, this),
                new UpdateReasonFunction(this));

        RecyclerView recyclerView3 = this.recyclerView;
        if (recyclerView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
            throw null;
        }

        recyclerView3.setAdapter(adapter);
    }

    /**
     * Fills the dropdown with the option names, shows the option at index i clamped into range (-1
     * becomes 0, and 12 with nine options becomes 8) and paints the preview view in its color. An
     * empty option list throws IllegalArgumentException before any text is set. Item clicks go to
     * a ColorOptionClickListener holding the preview view and this same list.
     */
    public final void setupColorSpinner(MaterialAutoCompleteTextView materialAutoCompleteTextView, View view, ArrayList arrayList, int i) {

        ArrayList arrayList2 = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(arrayList, 10));
        for (
                Object o :
                (Iterable) arrayList) {
            arrayList2.add(((ColorOption) o).name);
        }

        ArrayAdapter arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, arrayList2);
        materialAutoCompleteTextView.setAdapter(arrayAdapter);

        IntRange valueRange = new IntRange(0, arrayList.size() - 1);
        if (valueRange.isEmpty()) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: " + valueRange + ".");
        }

        if (i < Integer.valueOf(0).intValue()) {
            i = Integer.valueOf(0).intValue();
        } else if (i > Integer.valueOf(valueRange.getLast()).intValue()) {
            i = Integer.valueOf(valueRange.getLast()).intValue();
        }

        // Passing false turns filtering off, so setting the preset name doesn't open the dropdown
        // or narrow its items to that name.
        materialAutoCompleteTextView.setText((CharSequence) ((ColorOption) arrayList.get(i)).name, false);
        view.setBackgroundColor(((ColorOption) arrayList.get(i)).color);
        materialAutoCompleteTextView.setOnItemClickListener(
                new ColorOptionClickListener(view, arrayList));
    }

    /**
     * Collects the nonzero colors of existing reasons, asks AppStorage.nextColorFor for a
     * suggested color, preselects the option holding it and limits the duration field with
     * DecimalInputFilter before showing the dialog.
     */
    public final void showAddReasonDialog() {
        View decorView = LayoutInflater.from(this).inflate(R.layout.dialog_add_reason, null);
        EditText editText = (EditText) decorView.findViewById(R.id.et_reason_text);
        EditText editText2 = (EditText) decorView.findViewById(R.id.et_duration_minutes);
        MaterialAutoCompleteTextView materialAutoCompleteTextView =
                (MaterialAutoCompleteTextView) decorView.findViewById(R.id.spinner_reason_color);
        final View viewColorPreview = decorView.findViewById(R.id.view_color_preview);

        ArrayList colors = reasons;
        ArrayList<Integer> list = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(colors, 10));
        for (Object o : (Iterable) colors) {
            list.add(((AppReason) o).getColor());
        }

        ArrayList filtered = new ArrayList<>();
        for (Object o2 : (Iterable) list) {
            // A color of 0 is treated as unset and left out of the used-color set.
            if (((Number) o2).intValue() != 0) {
                filtered.add(o2);
            }
        }

        Set usedColors = CollectionsKt.toSet(filtered);
        AppStorage store = storageService;
        if (store != null) {
            int nextColor = AppStorage.nextColorFor(reasons);
            ArrayList<ColorOption> options = buildColorOptions(nextColor);

            // Preselect the option holding the suggested color
            int defaultIndex = 0;
            Iterator iterator = options.iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    // buildColorOptions always returns an option with nextColor, so the search
                    // finds one; the reset of -1 to 0 only covers the not-found path.
                    defaultIndex = -1;
                    break;
                }
                if (((ColorOption) iterator.next()).color == nextColor) {
                    break;
                }
                defaultIndex++;
            }
            if (defaultIndex < 0) {
                defaultIndex = 0;
            }

            Intrinsics.checkNotNull(materialAutoCompleteTextView);
            Intrinsics.checkNotNull(viewColorPreview);
            setupColorSpinner(materialAutoCompleteTextView, viewColorPreview, options, defaultIndex);
            Intrinsics.checkNotNull(editText2);
            editText2.setFilters(new InputFilter[]{new DecimalInputFilter()});
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setTitle("Add Reason");

            dialogBuilder.setView(decorView);
            // Both buttons get null listeners, which in AlertDialog still dismiss the dialog on
            // press; anything more the Add button does depends on the show listener, which
            // receives the dialog, both fields, the options and the used colors.
            dialogBuilder.setPositiveButton("Add", null);
            dialogBuilder.setNegativeButton("Cancel", null);
            AlertDialog create = dialogBuilder.create();

            create.setOnShowListener(new AddReasonDialogShowListener(defaultIndex, editText, editText2, create, materialAutoCompleteTextView, this, options, usedColors));
            create.show();
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("storageService");
        throw null;
    }

}
