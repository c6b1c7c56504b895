/*
 * Deletes one reason of an app after the user confirms. It stops a running timer tied to that
 * reason, removes the reason's usage stats, sessions and timing entry from storage, then drops the
 * reason from the activity's list, saves the list and reloads the screen. Stored data is matched
 * on both package name and reason text, so the same text under another app is kept. The activity's
 * storageService must be set before the click; otherwise the uninitialized-property exception is
 * thrown, after the timer has already been cancelled.
 */
package app.ui.handlers;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;

import app.timer.ActiveTimerSummary;
import app.timer.TimerManager;
import kotlin.jvm.internal.Intrinsics;
import storage.AppStorage;

import com.dordato.app.models.AppReason;
import com.dordato.app.models.UsageSession;
import com.dordato.app.models.UsageStats;
import com.dordato.app.ui.ManageReasonsActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public final class DeleteReasonClickListener implements DialogInterface.OnClickListener {
    public final ManageReasonsActivity activity;
    public final AppReason reason;
    public final int reasonIndex;

    public DeleteReasonClickListener(ManageReasonsActivity manageReasonsActivity, AppReason appReason, int i) {
        this.activity=manageReasonsActivity;
        this.reason=appReason;
        this.reasonIndex=i;
    }

    @Override
    public final void onClick(DialogInterface _dialogInterface, int _which) {
        TimerManager mgr = TimerManager.Companion.getInstance(this.activity);
        String pkg = this.activity.packageName;
        ActiveTimerSummary summary = mgr.getTimerState(pkg);
        String activeReason = summary != null?summary.reason:null;
        String targetReason = this.reason.getText();
        // The timer is cancelled only when the active timer's reason text equals the deleted one.
        // With no active timer the summary is null, so the comparison fails.
        if(Intrinsics.areEqual(activeReason, targetReason)) {
            mgr.cancelTimer(this.activity.packageName);
        }
        final AppStorage storage=this.activity.storageService;
        if(storage != null) {
            // Drop the stats, sessions and timing data recorded for the deleted reason
            String pkg1 = this.activity.packageName;
            String targetReason1 = this.reason.getText();
            ArrayList allStats = storage.loadUsageStats();
            ArrayList keptStats = new ArrayList();
            for (Object element : allStats) {
                UsageStats stats = (UsageStats) element;
                if (Intrinsics.areEqual(stats.getPackageName(), pkg1) && Intrinsics.areEqual(stats.getReason(), targetReason1)) {
                    continue;
                }
                keptStats.add(element);
            }
            // The filtered list is saved even when nothing matched.
            storage.saveUsageStats(keptStats);

            Iterable allSessions = storage.loadUsageSessions();
            ArrayList<UsageSession> keptSessions = new ArrayList<>();
            for (Object element : allSessions) {
                UsageSession session = (UsageSession) element;
                if (Intrinsics.areEqual(session.getPackageName(), pkg1) && Intrinsics.areEqual(session.getReason(), targetReason1)) {
                    continue;
                }
                keptSessions.add(session);
            }
            JSONArray sessionsJson = new JSONArray();
            for (UsageSession session : keptSessions) {
                sessionsJson.put(session.toJson());
            }
            SharedPreferences prefs = storage.getPrefs();
            // Sessions are written straight into preferences under this key, as a JSON array with
            // one toJson object per kept session.
            prefs.edit().putString("usage_sessions", sessionsJson.toString()).apply();

            // With no stored timing data, the default "{}" parses to an empty object, so no write
            // follows.
            String timingJson = prefs.getString("reason_timing_stats", "{}");
            if (timingJson == null) {
                timingJson = "{}";
            }
            JSONObject timingObj;
            try {
                timingObj = new JSONObject(timingJson);
            } catch (JSONException e) {
                // Malformed stored JSON ends the click here with a RuntimeException, before the
                // reason itself is removed.
                throw new RuntimeException(e);
            }
            // Timing entries are keyed by package and reason joined with a bar, for example
            // "pkg|Work".
            String timingKey = pkg1 + "|" + targetReason1;
            if (timingObj.has(timingKey)) {
                timingObj.remove(timingKey);
                prefs.edit().putString("reason_timing_stats", timingObj.toString()).apply();
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("storageService");
            throw null;
        }

        // Removal is by position, so reasonIndex must still point at this reason in the activity's
        // current list.
        this.activity.reasons.remove(this.reasonIndex);
        AppStorage storageService=this.activity.storageService;
        if(storageService != null) {
            storageService.updateReasons(this.activity.packageName, this.activity.appName, this.activity.reasons);
            String packageName=this.activity.packageName;
            Log.i("SAT_STORAGE", "Deleted reason from "+packageName+": "+this.reason.getText());
            this.activity.loadReasons();
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("storageService");
        throw null;
    }
}
