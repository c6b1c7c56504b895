/*
 * A Runnable that shows an overlay check-in dialog for one app, using the worker's application
 * context. It first records the package, app name and reason through
 * MonitorServiceBridge.setCheckInContext, then builds three button actions from the same worker,
 * package and delay values. If anything in that sequence throws, it logs the error and clears the
 * showing-check-in flag instead of letting the exception escape run().
 */
package app.checkin;

import android.content.Context;
import android.util.Log;

import app.timer.CheckInFinishDialogAction;
import app.timer.MonitorServiceBridge;
import app.timer.OverlayDialogManager;
import com.dordato.app.workers.CheckInWorker;

import java.util.LinkedHashMap;

public final class CheckInDialogTask implements Runnable {

    public final String appName;
    public final double delayMinutes;
    public final String packageName;
    public final String reasonText;
    public final CheckInWorker worker;

    /**
     * The delay comes first here, unlike the field order, so callers must pass arguments in this
     * order.
     */
    public CheckInDialogTask(double delayMinutes, CheckInWorker worker, String packageName, String appName, String reasonText) {
        this.worker = worker;
        this.packageName = packageName;
        this.appName = appName;
        this.reasonText = reasonText;
        this.delayMinutes = delayMinutes;
    }

    @Override
    public void run() {

        double delay = this.delayMinutes;
        LinkedHashMap pending = CheckInWorker.pendingChecks;
        CheckInWorker checkInWorker = worker;
        String pkg = packageName;
        String name = appName;
        String reason = reasonText;
        try {
            // An OverlayDialogManager is created for each run rather than shared between runs.
            Context applicationContext = checkInWorker.getApplicationContext();
            OverlayDialogManager overlayDialogManager = new OverlayDialogManager(applicationContext);
            // The context is recorded before the dialog is built, so it is already set by the time
            // any button action can run.
            MonitorServiceBridge.setCheckInContext(pkg, name, reason);
            // Continue goes to CheckInContinueAction, Change reason to CheckInDialogAction.
            overlayDialogManager.showCheckInDialog(reason, name, pkg,
                    new CheckInContinueAction(checkInWorker, pkg, name, reason, delay),
                    new CheckInFinishDialogAction(pkg, 2, checkInWorker),
                    new CheckInDialogAction(checkInWorker, pkg, name, reason, delay));
            Log.d("SAT_SCHEDULE", "Check-in overlay dialog shown for ".concat(pkg));
        } catch (Exception exception) {
            Log.e("SAT_SCHEDULE", "ERROR showing check-in dialog: " + exception.getMessage(), exception);
            // This is reached only on failure; the success path leaves the flag as it is.
            MonitorServiceBridge.setShowingCheckIn(false);
        }

    }
}
