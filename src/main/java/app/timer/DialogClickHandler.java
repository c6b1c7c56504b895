/*
 * One click listener serves two unrelated screens, and the variant fixed at construction chooses
 * between them. Variant 0 closes the reason-list dialog and replaces it with a full-window
 * new-reason dialog; that dialog's Continue and Cancel buttons get their own listeners, and it is
 * registered as the manager's current dialog. Variant 1 sends the device home through the monitor
 * service, swaps the check-in choice panel for an animated success panel, and ends the timer on
 * the activity 2.2 seconds later. Both constructors store their nine arguments in the same nine
 * shared fields, so each field's meaning depends on the variant.
 */
package app.timer;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dordato.app.R;
import com.dordato.app.services.AppMonitorService;
import com.dordato.app.ui.CheckInActivity;

import app.tasks.TaskRunnable;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;

/**
 * Click listener shared by the reason dialog (variant 0) and the check-in finish action (variant 1).
 */
public final class DialogClickHandler implements View.OnClickListener {

    /**
     * 0 selects the reason-dialog path and 1 the check-in finish path; onClick sends every value
     * other than 0 down the finish path.
     */
    public final int variant;
    /**
     * Each of the nine fields below is named for its variant-0 and variant-1 meaning, and onClick
     * casts it back to the type that variant stored.
     */
    public final KeyEvent.Callback dialogOrTakeBreak;
    public final Object managerOrContinue;
    public final Object appNameOrFinish;
    public final Object onAddNewReasonOrSuccess;
    public final Object packageNameOrStepChoice;
    public final Object reasonsListOrSuccessDesc;
    public final Object onReasonSelectedOrSuccessTitle;
    public final Object onNoneOfAboveOrActivity;
    public final Object onDismissOrSuccessStrip;

    /**
     * Variant 0 takes the open reason-list dialog, its manager, the app's display and package
     * names, the reason list, and the callbacks for a new reason, a chosen reason,
     * none-of-the-above and dismissal.
     */
    public DialogClickHandler(AlertDialog alertDialog, OverlayDialogManager overlayDialogManager, String str, kotlin.jvm.functions.Function2 reasonCallback, String str2, List list, kotlin.jvm.functions.Function2 reasonCallback2, kotlin.jvm.functions.Function0 actionCallback, kotlin.jvm.functions.Function0 actionCallback2) {
        this.variant = 0;
        this.dialogOrTakeBreak = alertDialog;
        this.managerOrContinue = overlayDialogManager;
        this.appNameOrFinish = str;
        this.onAddNewReasonOrSuccess = reasonCallback;
        this.packageNameOrStepChoice = str2;
        this.reasonsListOrSuccessDesc = list;
        this.onReasonSelectedOrSuccessTitle = reasonCallback2;
        this.onNoneOfAboveOrActivity = actionCallback;
        this.onDismissOrSuccessStrip = actionCallback2;
    }

    /**
     * Variant 1 takes the three choice buttons, the choice and success panels, the two success
     * texts, the owning activity and the success strip.
     */
    public DialogClickHandler(Button btnTakeBreak, Button btnContinueTimer, Button btnFinishTimer, View vCheckInStepChoice, View vCheckInSuccess, TextView tvSuccessFinishing, TextView tvSuccessDesc, CheckInActivity activity, View vSuccessStrip) {
        this.variant = 1;
        this.dialogOrTakeBreak = btnTakeBreak;
        this.managerOrContinue = btnContinueTimer;
        this.appNameOrFinish = btnFinishTimer;
        this.packageNameOrStepChoice = vCheckInStepChoice;
        this.onAddNewReasonOrSuccess = vCheckInSuccess;
        this.onReasonSelectedOrSuccessTitle = tvSuccessFinishing;
        this.reasonsListOrSuccessDesc = tvSuccessDesc;
        this.onNoneOfAboveOrActivity = activity;
        this.onDismissOrSuccessStrip = vSuccessStrip;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.variant) {
            case 0: {
                AlertDialog dialog = (AlertDialog) this.dialogOrTakeBreak;
                OverlayDialogManager owner = (OverlayDialogManager) this.managerOrContinue;
                String appName = (String) this.appNameOrFinish;
                kotlin.jvm.functions.Function2 onAddNewReason = (kotlin.jvm.functions.Function2) this.onAddNewReasonOrSuccess;
                String packageName = (String) this.packageNameOrStepChoice;
                List reasonsList = (List) this.reasonsListOrSuccessDesc;
                kotlin.jvm.functions.Function2 onReasonSelected = (kotlin.jvm.functions.Function2) this.onReasonSelectedOrSuccessTitle;
                kotlin.jvm.functions.Function0 onNoneOfAboveSelected = (kotlin.jvm.functions.Function0) this.onNoneOfAboveOrActivity;
                kotlin.jvm.functions.Function0 onDismiss = (kotlin.jvm.functions.Function0) this.onDismissOrSuccessStrip;
                // Throws before anything is dismissed if any of the captured arguments is null.
                Intrinsics.checkNotNullParameter(owner, "this$0");
                Intrinsics.checkNotNullParameter(appName, "$appName");
                Intrinsics.checkNotNullParameter(onAddNewReason, "$onAddNewReason");
                Intrinsics.checkNotNullParameter(packageName, "$packageName");
                Intrinsics.checkNotNullParameter(reasonsList, "$reasonsList");
                Intrinsics.checkNotNullParameter(onReasonSelected, "$onReasonSelected");
                Intrinsics.checkNotNullParameter(onNoneOfAboveSelected, "$onNoneOfAboveSelected");
                Intrinsics.checkNotNullParameter(onDismiss, "$onDismiss");
                // Closes the clicked dialog and whatever dialog the manager currently tracks
                // before the new-reason dialog is built.
                dialog.dismiss();
                owner.dismissCurrentDialog();
                // The first action wraps onAddNewReason for the Continue button; the second keeps
                // every original argument, including the list and all callbacks, for the Cancel
                // button.
                ReasonDialogAction reasonDialogAction = new ReasonDialogAction(0, onAddNewReason);
                ShowDialogAction showDialogAction = new ShowDialogAction(owner, appName, packageName, reasonsList, onReasonSelected, onNoneOfAboveSelected, onDismiss, onAddNewReason);
                owner.dismissCurrentDialog();
                OverlayDialogManager.trackScreen("new-reason-dialog");
                Context context = owner.context;
                View viewInflate = LayoutInflater.from(context).inflate(R.layout.dialog_new_reason_timer, null);
                TextView textView = (TextView) viewInflate.findViewById(R.id.tv_new_reason_title);
                final EditText editText = (EditText) viewInflate.findViewById(R.id.et_new_reason);
                final EditText editText2 = (EditText) viewInflate.findViewById(R.id.et_new_reason_minutes);
                final TextView textView2 = (TextView) viewInflate.findViewById(R.id.tv_new_reason_error);
                Button button = (Button) viewInflate.findViewById(R.id.btn_new_reason_continue);
                Button button2 = (Button) viewInflate.findViewById(R.id.btn_new_reason_cancel);
                textView.setText("Add a new reason for ".concat(appName));
                // Not cancelable, so the back key and outside touches do not close it, leaving the
                // buttons as the user's way out.
                final AlertDialog alertDialogCreate = new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Dialog_Alert).setView(viewInflate).setCancelable(false).create();
                // Continue's listener receives both input fields, the error text view, the dialog
                // and the action that wraps onAddNewReason.
                button.setOnClickListener(new OverlayDialogClickHandler(editText, editText2, textView2, alertDialogCreate, reasonDialogAction));
                // Cancel's listener receives the dialog and the action built from the original
                // reason-list arguments.
                button2.setOnClickListener(new DialogActionClickListener(alertDialogCreate, showDialogAction, 1));
                Window window = alertDialogCreate.getWindow();
                if (window != null) {
                    // The window type and flags are all applied before show(); each call is
                    // guarded because getWindow() can return null.
                    window.setType(2038);
                }
                Window window2 = alertDialogCreate.getWindow();
                if (window2 != null) {
                    // With this flag cleared, the dialog's window takes touches outside its bounds
                    // too, so they do not reach the windows behind it.
                    window2.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
                }
                Window window3 = alertDialogCreate.getWindow();
                if (window3 != null) {
                    window3.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
                }
                Window window4 = alertDialogCreate.getWindow();
                if (window4 != null) {
                    window4.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
                Window window5 = alertDialogCreate.getWindow();
                if (window5 != null) {
                    window5.setBackgroundDrawable(new ColorDrawable(-16777216));
                }
                // Padding removal and layout sizing come after show(), so the sizing the dialog
                // applies while showing does not override them.
                alertDialogCreate.show();
                Window window6 = alertDialogCreate.getWindow();
                if (window6 != null) {
                    View decorView = window6.getDecorView();
                    if (decorView != null) {
                        decorView.setPadding(0, 0, 0, 0);
                    }
                }
                Window window7 = alertDialogCreate.getWindow();
                if (window7 != null) {
                    window7.setLayout(-1, -1);
                }
                // Recorded as the manager's current dialog, so a later dismissCurrentDialog() call
                // closes this one.
                owner.currentDialog = alertDialogCreate;
                // Throws here if the layout has no et_new_reason view, rather than failing later
                // inside requestFocus.
                Intrinsics.checkNotNull(editText);
                editText.requestFocus();
                Window window8 = alertDialogCreate.getWindow();
                if (window8 != null) {
                    window8.setSoftInputMode(5);
                }
                // Posted to the field's queue, so the task runs on the UI thread after this click
                // handler has returned and the dialog is shown.
                editText.post(new TaskRunnable(owner, 10, editText));
                return;
            }
            default: {
                Button btnTakeBreak = (Button) this.dialogOrTakeBreak;
                Button btnContinueTimer = (Button) this.managerOrContinue;
                Button btnFinishTimer = (Button) this.appNameOrFinish;
                View vCheckInStepChoice = (View) this.packageNameOrStepChoice;
                View vCheckInSuccess = (View) this.onAddNewReasonOrSuccess;
                TextView tvSuccessFinishing = (TextView) this.onReasonSelectedOrSuccessTitle;
                TextView tvSuccessDesc = (TextView) this.reasonsListOrSuccessDesc;
                CheckInActivity activity = (CheckInActivity) this.onNoneOfAboveOrActivity;
                View vSuccessStrip = (View) this.onDismissOrSuccessStrip;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                AppMonitorService.Companion.getClass();
                // Asks the accessibility service to go home first; if the service is not connected
                // this only logs, and the panel swap and animation still run.
                MonitorServiceBridge.requestGoHome("check-in-activity-finish");
                // Disabling all three choice buttons blocks any further choice while the success
                // panel plays.
                btnTakeBreak.setEnabled(false);
                btnContinueTimer.setEnabled(false);
                btnFinishTimer.setEnabled(false);
                vCheckInStepChoice.setVisibility(View.GONE);
                vCheckInSuccess.setVisibility(View.VISIBLE);
                // The panel starts fully transparent and is raised above its siblings, so the
                // fade-in below reveals it in place of the hidden choice panel.
                vCheckInSuccess.setAlpha(0.0f);
                vCheckInSuccess.bringToFront();
                tvSuccessFinishing.setVisibility(View.VISIBLE);
                tvSuccessDesc.setVisibility(View.VISIBLE);
                // Cancels any animation still running on these views, so it cannot override the
                // alpha values set next.
                vCheckInSuccess.animate().cancel();
                tvSuccessFinishing.animate().cancel();
                tvSuccessDesc.animate().cancel();
                // Posted so the animations start on a later UI-thread turn, after the visibility
                // and alpha changes above have been applied.
                vCheckInSuccess.post(() -> {
                    vCheckInSuccess.animate().alpha(1.0f).setDuration(80L).start();
                    vSuccessStrip.setScaleX(0.9f);
                    vSuccessStrip.setScaleY(0.9f);
                    // The strip grows from 90% to full size over 500 ms, overshooting slightly
                    // before it settles.
                    vSuccessStrip.animate().scaleX(1.0f).scaleY(1.0f).setDuration(500L).setInterpolator(new OvershootInterpolator()).start();
                    tvSuccessFinishing.setAlpha(0.0f);
                    tvSuccessDesc.setAlpha(0.0f);
                    // Title and description animate with opposite offsets, -18 and 18, both over
                    // 460 ms, with the description starting 120 ms later.
                    CheckInActivity.animateCelebration(activity, tvSuccessFinishing, -18.0f, 460L, 0L);
                    CheckInActivity.animateCelebration(activity, tvSuccessDesc, 18.0f, 460L, 120L);
                });
                // finishTimer runs on the main thread 2200 ms after the click, longer than the 500
                // ms strip animation, which gives the success panel time on screen.
                new Handler(Looper.getMainLooper()).postDelayed(activity::finishTimer, 2200L);
                return;
            }
        }
    }
}
