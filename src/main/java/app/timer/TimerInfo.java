/*
 * Mutable record of one app timer: the app and reason it serves, its planned length, its end time
 * and paused state, a Handler with two Runnable slots for scheduled work, and counters for time
 * used. The identity fields are final, while the timing fields and both Runnables can change after
 * construction. Equality, hashing and the text form cover every field, the mutable ones included.
 */
package app.timer;

import android.os.Handler;
import kotlin.jvm.internal.Intrinsics;

public final class TimerInfo {

    public final String appName;
    public final String packageName;
    public final String reasonText;
    public final double durationMinutes;
    public final boolean isExtension;
    public long timerEndTime;
    /**
     * Volatile, so a change made on one thread is visible to code reading the field on another.
     */
    public volatile boolean isPaused;
    public final Handler handler;
    /**
     * Both Runnable fields start null and are filled in after construction.
     */
    public Runnable runnable;
    public long sessionStartTime;
    public int accumulatedSeconds;
    public long pausedRemainingSeconds;
    public String lastActiveDate;
    public Runnable autoExpireRunnable;

    /**
     * Rejects a null appName, packageName, reasonText or lastActiveDate; durationMinutes,
     * timerEndTime and the other numbers are stored without range checks.
     */
    public TimerInfo(String appName, String packageName, String reasonText, double durationMinutes, boolean isExtension,
            long timerEndTime, boolean isPaused, Handler handler, long sessionStartTime, int accumulatedSeconds,
            long pausedRemainingSeconds, String lastActiveDate, int defaultsMask) {
        Intrinsics.checkNotNullParameter(appName, "appName");
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        Intrinsics.checkNotNullParameter(reasonText, "reasonText");
        Intrinsics.checkNotNullParameter(lastActiveDate, "lastActiveDate");
        // Set bits in defaultsMask replace the matching argument with its default value.
        int seconds = (defaultsMask & 0x400) != 0 ? 0 : accumulatedSeconds;
        long remaining = (defaultsMask & 0x800) != 0 ? 0L : pausedRemainingSeconds;
        this.appName = appName;
        this.packageName = packageName;
        this.reasonText = reasonText;
        this.durationMinutes = durationMinutes;
        this.isExtension = isExtension;
        this.timerEndTime = timerEndTime;
        this.isPaused = isPaused;
        this.handler = handler;
        // runnable and autoExpireRunnable always start null, whatever the arguments.
        this.runnable = null;
        this.sessionStartTime = sessionStartTime;
        this.accumulatedSeconds = seconds;
        this.pausedRemainingSeconds = remaining;
        this.lastActiveDate = lastActiveDate;
        this.autoExpireRunnable = null;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TimerInfo)) {
            return false;
        }
        TimerInfo other = (TimerInfo) o;
        if (!Intrinsics.areEqual(appName, other.appName)) {
            return false;
        }
        if (!Intrinsics.areEqual(packageName, other.packageName)) {
            return false;
        }
        if (!Intrinsics.areEqual(reasonText, other.reasonText)) {
            return false;
        }
        // Unlike ==, Double.compare treats NaN as equal to itself and treats 0.0 and -0.0 as
        // different.
        if (Double.compare(durationMinutes, other.durationMinutes) != 0) {
            return false;
        }
        if (isExtension != other.isExtension) {
            return false;
        }
        if (timerEndTime != other.timerEndTime) {
            return false;
        }
        if (isPaused != other.isPaused) {
            return false;
        }
        // The Handler and both Runnables take part in equality, so timers with equal values but
        // different scheduling objects can compare unequal.
        if (!Intrinsics.areEqual(handler, other.handler)) {
            return false;
        }
        if (!Intrinsics.areEqual(runnable, other.runnable)) {
            return false;
        }
        if (sessionStartTime != other.sessionStartTime) {
            return false;
        }
        if (accumulatedSeconds != other.accumulatedSeconds) {
            return false;
        }
        if (pausedRemainingSeconds != other.pausedRemainingSeconds) {
            return false;
        }
        if (!Intrinsics.areEqual(lastActiveDate, other.lastActiveDate)) {
            return false;
        }
        if (!Intrinsics.areEqual(autoExpireRunnable, other.autoExpireRunnable)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Every field is folded in with multiplier 31. Because timerEndTime, isPaused, the
        // counters and the Runnables change over time, the hash changes with them, so a timer
        // should not be mutated while it is a map key or set member.
        int result = appName.hashCode() * 31;
        result = (packageName.hashCode() + result) * 31;
        result = (reasonText.hashCode() + result) * 31;
        result = (Double.hashCode(durationMinutes) + result) * 31;
        result = (Boolean.hashCode(isExtension) + result) * 31;
        result = (Long.hashCode(timerEndTime) + result) * 31;
        result = (Boolean.hashCode(isPaused) + result) * 31;
        result = (handler.hashCode() + result) * 31;
        Runnable runnable = this.runnable;
        // A null Runnable slot contributes 0.
        result = (result + (runnable == null ? 0 : runnable.hashCode())) * 31;
        result = (Long.hashCode(sessionStartTime) + result) * 31;
        result = (Integer.hashCode(accumulatedSeconds) + result) * 31;
        result = (Long.hashCode(pausedRemainingSeconds) + result) * 31;
        result = (lastActiveDate.hashCode() + result) * 31;
        Runnable autoExpireRunnable = this.autoExpireRunnable;
        return result + (autoExpireRunnable != null ? autoExpireRunnable.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "TimerInfo(appName=" + appName + ", packageName=" + packageName + ", reasonText=" + reasonText
                + ", durationMinutes=" + durationMinutes + ", isExtension=" + isExtension + ", timerEndTime="
                + timerEndTime + ", isPaused=" + isPaused + ", handler=" + handler + ", runnable=" + runnable
                + ", sessionStartTime=" + sessionStartTime + ", accumulatedSeconds=" + accumulatedSeconds
                + ", pausedRemainingSeconds=" + pausedRemainingSeconds + ", lastActiveDate=" + lastActiveDate
                + ", autoExpireRunnable=" + autoExpireRunnable + ")";
    }

}
