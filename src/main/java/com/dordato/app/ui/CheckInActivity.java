/*
 * Handles one check-in for a timed app session, described by intent extras: the action, the
 * package, the app name, the reason text and a duration in minutes. A missing action or package
 * closes the activity at once. The actions "continue" and "finish" skip the UI and call
 * continueTimer or finishTimer directly. Any other action shows a question screen whose buttons
 * are wired to handlers given this activity. finishTimer hides the timer notification and clears
 * the monitor bridge state. continueTimer records one more period of usage, restarts the timer as
 * an extension and schedules the next check-in. Both close the activity.
 */
package com.dordato.app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.Choreographer;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.TextView;

import com.dordato.app.R;
import com.dordato.app.services.AppMonitorService;
import com.dordato.app.workers.CheckInWorker;

import app.timer.AnimationFrameCallback;
import app.timer.CheckInSession;
import app.timer.DialogClickHandler;
import app.timer.MonitorServiceBridge;
import app.timer.TimerManager;

import kotlin.jvm.internal.Intrinsics;
import storage.AppStorage;

import app.ui.handlers.CheckInClickListener;

import java.util.LinkedHashMap;

import app.checkin.CheckInScheduler;


public final class CheckInActivity extends Activity {
    public TimerManager timerNotificationManager;

    public AppStorage storageService;

    /**
     * The string extras default to "" so that onCreate can reject missing values with length
     * checks instead of null checks.
     */
    public String action = "";

    public String packageName = "";

    public String appName = "";

    public String reasonText = "";

    /**
     * Length of one timer period in minutes, or 0 when the extra is absent. continueTimer records
     * usage and restarts the timer with this value.
     */
    public double durationMinutes;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        // FLAG_NOT_TOUCH_MODAL passes touches outside this window to the windows behind it.
        // FLAG_WATCH_OUTSIDE_TOUCH still reports those touches to this activity as ACTION_OUTSIDE
        // events.
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        window.addFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);

        setContentView(R.layout.activity_checkin);

        storageService = new AppStorage(this);
        timerNotificationManager = TimerManager.Companion.getInstance(this);

        String stringExtra = getIntent().getStringExtra("action");
        this.action = stringExtra == null ? "" : stringExtra;
        String stringExtra2 = getIntent().getStringExtra("package_name");
        this.packageName = stringExtra2 == null ? "" : stringExtra2;
        String stringExtra3 = getIntent().getStringExtra("app_name");
        this.appName = stringExtra3 == null ? "" : stringExtra3;
        String stringExtra4 = getIntent().getStringExtra("reason_text");
        this.reasonText = stringExtra4 == null ? "" : stringExtra4;
        this.durationMinutes = getIntent().getDoubleExtra("duration_minutes", 0.0d);

        // Only action and package are required. Empty app name, empty reason text and a duration
        // of 0 are all accepted.
        if (this.action.length() == 0 || this.packageName.length() == 0) {
            Log.e("SAT_SCHEDULE", "ERROR: CheckInActivity started with invalid data");
            finish();
            return;
        }

        Log.i("SAT_SCHEDULE", "CHECK-IN-ACTIVITY: action=" + this.action + ", pkg=" + this.packageName);
        CheckInSession session = CheckInSession.instance;
        // The logged screenOn value is CheckInSession.enabled, or true when no session instance
        // exists.
        Log.i("SAT_SCHEDULE", "CHECK-IN-LAUNCH: action='" + this.action + "' pkg=" + this.packageName + " app='" + this.appName + "' reason='" + this.reasonText + "' durationMin=" + this.durationMinutes + " screenOn=" + (session != null ? session.enabled : true));

        String currentAction = this.action;
        if (Intrinsics.areEqual(currentAction, "continue")) {
            Log.w("SAT_SCHEDULE", "CHECK-IN-DIRECT: action=continue — skipping UI for " + this.packageName);
            continueTimer();
        } else if (Intrinsics.areEqual(currentAction, "finish")) {
            Log.w("SAT_SCHEDULE", "CHECK-IN-DIRECT: action=finish — skipping UI, calling handleFinish() directly for " + this.packageName);
            finishTimer();
        } else {
            TextView textView = (TextView) findViewById(R.id.tv_checkin_header);
            TextView textView2 = (TextView) findViewById(R.id.tv_checkin_subheader);
            TextView textView3 = (TextView) findViewById(R.id.tv_checkin_reason);
            TextView textView4 = (TextView) findViewById(R.id.tv_checkin_question);
            Button button = (Button) findViewById(R.id.btn_continue);
            Button button2 = (Button) findViewById(R.id.btn_finish);
            Button button3 = (Button) findViewById(R.id.btn_change_reason);
            View checkinContent = findViewById(R.id.checkin_content);
            View celebrationContainer = findViewById(R.id.celebration_container);
            View celebrationContent = findViewById(R.id.celebration_content);
            TextView celebrateLogo = (TextView) findViewById(R.id.tv_celebrate_logo);
            TextView celebrateText = (TextView) findViewById(R.id.tv_celebrate_text);
            textView.setText("You opened " + this.appName + " to");
            textView2.setText("");
            textView3.setText(this.reasonText);
            textView4.setText("Did you accomplish what you came for?");
            // The check-in context is set only on the UI path. Both finishTimer and continueTimer
            // clear it before closing.
            MonitorServiceBridge companion = AppMonitorService.Companion;
            String pkg = this.packageName;
            String name = this.appName;
            String reason = this.reasonText;
            companion.getClass();
            MonitorServiceBridge.setCheckInContext(pkg, name, reason);
            // The continue and change-reason buttons share CheckInClickListener, told apart by the
            // second argument, 0 or 1. The finish button gets DialogClickHandler, which is also
            // handed the views of the celebration screen.
            button.setOnClickListener(new CheckInClickListener(this, 0));

            button2.setOnClickListener(new DialogClickHandler(
                button2, button, button3, checkinContent, celebrationContainer, celebrateLogo, celebrateText, this, celebrationContent));
            button3.setOnClickListener(new CheckInClickListener(this, 1));
        }
    }

    /**
     * Posts a frame callback that animates textView toward targetValue with an overshoot curve
     * over durationMs. The start time is delayMs after now on the uptime clock.
     */
    public static final void animateCelebration(final CheckInActivity checkInActivity, final TextView textView, final float targetValue, final long durationMs, final long delayMs) {
        final OvershootInterpolator overshootInterpolator = new OvershootInterpolator();
        final long startTime = SystemClock.uptimeMillis() + delayMs;
        Choreographer choreographer = Choreographer.getInstance();
        Choreographer mChoreographer = choreographer;
        mChoreographer.postFrameCallback(new AnimationFrameCallback(startTime, mChoreographer, durationMs, overshootInterpolator, textView, targetValue, 1));
    }

    public final void finishTimer() {
        Log.i("SAT_SCHEDULE", "CHECK-IN-FINISH: " + this.packageName + " - recording final usage and dismissing");

        String pkg = this.packageName;
        String currentAction = this.action;
        CheckInSession session = CheckInSession.instance;
        Log.w("SAT_SCHEDULE", "CHECK-IN-FINISH-CALLED: pkg=" + pkg + " action='" + currentAction + "' screenOn=" + (session != null ? session.enabled : true) + " callerThread=" + Thread.currentThread().getName());

        TimerManager timerManager = this.timerNotificationManager;
        if (timerManager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("timerNotificationManager");
            throw null;
        }
        // The notification is hidden first. After that the interception state is cleared, the
        // package is recorded as recently finished with its reason, the check-in context is
        // cleared and the activity closes.
        timerManager.hideNotification(this.packageName);
        MonitorServiceBridge companion = AppMonitorService.Companion;
        String finishedPackage = this.packageName;
        companion.getClass();
        MonitorServiceBridge.clearInterceptionState(finishedPackage, "check-in-activity-finish");
        MonitorServiceBridge.recordRecentlyFinished(this.packageName, this.reasonText);
        Log.i("SAT_SCHEDULE", "CHECK-IN-FINISH: Timer dismissed for " + this.packageName);
        MonitorServiceBridge.clearCheckInContext();
        finish();
    }

    public final void continueTimer() {
        Log.i("SAT_SCHEDULE", "CHECK-IN-CONTINUE: " + this.packageName + " - adding " + this.durationMinutes + "min to accumulated");

        TimerManager timerManager = this.timerNotificationManager;
        if (timerManager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("timerNotificationManager");
            throw null;
        }
        timerManager.getSessionDetails(this.packageName);

        // Minutes become whole seconds, truncated toward zero: 2.5 minutes gives 150 seconds, and
        // 0.01 minutes gives 0.
        int duration = (int) (this.durationMinutes * 60);
        AppStorage appStorage = this.storageService;
        if (appStorage == null) {
            Intrinsics.throwUninitializedPropertyAccessException("storageService");
            throw null;
        }
        appStorage.recordUsage(this.packageName, this.appName, this.reasonText, duration);
        Log.d("SAT_USAGE", "CHECK-IN-CONTINUE: Recorded " + duration + "s for " + this.packageName);

        TimerManager timerManager2 = this.timerNotificationManager;
        if (timerManager2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("timerNotificationManager");
            throw null;
        }
        // The true last argument restarts the timer flagged as an extension. This is the same flag
        // BootReceiver restores from saved timer data.
        timerManager2.showNotification(this.packageName, this.appName, this.reasonText, this.durationMinutes, true);

        LinkedHashMap pendingChecks = CheckInWorker.pendingChecks;
        // The next check-in is scheduled with the same package, names and duration, so choosing
        // continue can repeat the cycle.
        CheckInScheduler.scheduleCheckIn(this, this.packageName, this.appName, this.reasonText, this.durationMinutes);

        Log.i("SAT_SCHEDULE", "CHECK-IN-CONTINUE: New timer started for " + this.packageName);
        MonitorServiceBridge companion = AppMonitorService.Companion;
        companion.getClass();
        MonitorServiceBridge.clearCheckInContext();
        finish();
    }
}
