/*
 * Immutable record of one app's timer state: package and app name, reason text, duration in
 * minutes, an extension flag, the last active date string and two second counts. TimerStorage
 * builds these from saved files and keeps only those dated today. Equality, hashing and toString
 * cover all eight fields.
 */
package storage;

import kotlin.jvm.internal.Intrinsics;



public final class TimerData {
    public final String packageName;
    public final String appName;
    public final String reasonText;
    public final double durationMinutes;
    public final boolean isExtension;
    public final String lastActiveDate;
    public final int accumulatedSeconds;
    public final int pausedRemainingSeconds;

    /**
     * The four string fields are checked for null on entry, so equals and hashCode call their
     * methods without guards; a null argument throws before any field is set.
     */
    public TimerData(String packageName, String appName, String reasonText, double durationMinutes, boolean isExtension, String lastActiveDate, int accumulatedSeconds, int pausedRemainingSeconds) {
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        Intrinsics.checkNotNullParameter(appName, "appName");
        Intrinsics.checkNotNullParameter(reasonText, "reasonText");
        Intrinsics.checkNotNullParameter(lastActiveDate, "lastActiveDate");
        this.packageName = packageName;
        this.appName = appName;
        this.reasonText = reasonText;
        this.durationMinutes = durationMinutes;
        this.isExtension = isExtension;
        this.lastActiveDate = lastActiveDate;
        this.accumulatedSeconds = accumulatedSeconds;
        this.pausedRemainingSeconds = pausedRemainingSeconds;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TimerData)) {
            return false;
        }
        TimerData timerData = (TimerData) obj;
        // Double.compare makes NaN equal NaN and keeps 0.0 apart from -0.0, which matches
        // Double.hashCode.
        return Intrinsics.areEqual(this.packageName, timerData.packageName) && Intrinsics.areEqual(this.appName, timerData.appName) && Intrinsics.areEqual(this.reasonText, timerData.reasonText) && Double.compare(this.durationMinutes, timerData.durationMinutes) == 0 && this.isExtension == timerData.isExtension && Intrinsics.areEqual(this.lastActiveDate, timerData.lastActiveDate) && this.accumulatedSeconds == timerData.accumulatedSeconds && this.pausedRemainingSeconds == timerData.pausedRemainingSeconds;
    }

    @Override
    public final int hashCode() {
        // Folds fields in declaration order as h = 31 * h + hash(field), starting from packageName
        // and ending with pausedRemainingSeconds.
        return Integer.hashCode(this.pausedRemainingSeconds) + ((Integer.hashCode(this.accumulatedSeconds) + ((Boolean.hashCode(this.isExtension) + ((Double.hashCode(this.durationMinutes) + ((this.packageName.hashCode() * 31 + this.appName.hashCode()) * 31 + this.reasonText.hashCode()) * 31) * 31)) * 31 + this.lastActiveDate.hashCode()) * 31) * 31);
    }

    @Override
    public final String toString() {
        return "TimerData(packageName=" + this.packageName + ", appName=" + this.appName + ", reasonText=" + this.reasonText
                + ", durationMinutes=" + this.durationMinutes + ", isExtension=" + this.isExtension
                + ", lastActiveDate=" + this.lastActiveDate + ", accumulatedSeconds=" + this.accumulatedSeconds
                + ", pausedRemainingSeconds=" + this.pausedRemainingSeconds + ")";
    }
}
