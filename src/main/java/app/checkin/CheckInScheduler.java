/*
 * Schedules and cancels per-app check-ins as one-time WorkManager jobs that run CheckInWorker.
 * Each app gets a single unique work name, "checkin_" plus the package. Scheduling again therefore
 * replaces that app's pending check-in, and cancelling uses the same name. The input Data carries
 * the package, app name, reason and timer minutes for the worker to read.
 */
package app.checkin;

import android.content.Context;
import android.util.Log;

import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.dordato.app.workers.CheckInWorker;

import java.util.concurrent.TimeUnit;

public abstract class CheckInScheduler {

    public static void cancelCheckIn(Context context, String packageName) {
        // The unique work name matches the one used when scheduling. Cancelling an app that has
        // nothing scheduled does nothing.
        WorkManager.getInstance(context).cancelUniqueWork("checkin_".concat(packageName));
        Log.d("SAT_SCHEDULE", "CHECK-IN-CANCELLED: ".concat(packageName));
    }

    public static void scheduleCheckIn(Context context, String packageName, String appName, String reasonText, double delayMinutes) {
        // With this overload, the scheduling delay and the recorded timer minutes are the same
        // value.
        scheduleCheckIn(context, packageName, appName, reasonText, delayMinutes, delayMinutes);
    }

    // timerMinutes is handed to the worker as delay_minutes (the usage recorded at the check-in); a
    // check-in the worker puts off keeps the timer's minutes, not its retry delay.
    public static void scheduleCheckIn(Context context, String packageName, String appName, String reasonText, double delayMinutes, double timerMinutes) {
        // For example, 1.5 minutes becomes 1.5 × 60 × 1000 = 90000 ms. The cast drops any fraction
        // of a millisecond, and 0 runs the work without delay.
        long delayMillis = (long) (delayMinutes * 60 * 1000);
        Data data = new Data.Builder().putString("package_name", packageName).putString("app_name", appName).putString("reason_text", reasonText).putDouble("delay_minutes", timerMinutes).build();
        OneTimeWorkRequest oneTimeWorkRequestBuild = new OneTimeWorkRequest.Builder(CheckInWorker.class).setInitialDelay(delayMillis, TimeUnit.MILLISECONDS).setInputData(data).addTag("checkin_".concat(packageName)).build();
        // REPLACE cancels any existing work under this name, so at most one check-in per package
        // stays queued.
        WorkManager.getInstance(context).enqueueUniqueWork("checkin_".concat(packageName), ExistingWorkPolicy.REPLACE, oneTimeWorkRequestBuild);
        Log.i("SAT_SCHEDULE", "CHECK-IN-SCHEDULED: " + packageName + " in " + delayMinutes + "min (" + delayMillis + "ms)");
    }
}
