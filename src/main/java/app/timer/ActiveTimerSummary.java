/*
 * Immutable value describing one running timer: the package it belongs to, its reason text, its
 * elapsed total in seconds and whether it is paused. Equality, hashing and the text form are all
 * built from these four fields.
 */
package app.timer;

import kotlin.jvm.internal.Intrinsics;

/**
 * Summary information for an active timer.
 */
public final class ActiveTimerSummary {
    public final String packageName;
    public final int currentTotalSeconds;
    public final String reason;
    public final boolean isPaused;

    /**
     * Throws before any field is set if packageName or reason is null; currentTotalSeconds is
     * stored as given, with no range check.
     */
    public ActiveTimerSummary(String packageName, String reason, int currentTotalSeconds, boolean isPaused) {
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        Intrinsics.checkNotNullParameter(reason, "reason");
        this.packageName = packageName;
        this.reason = reason;
        this.currentTotalSeconds = currentTotalSeconds;
        this.isPaused = isPaused;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ActiveTimerSummary)) {
            return false;
        }
        ActiveTimerSummary other = (ActiveTimerSummary) o;
        if (!Intrinsics.areEqual(this.packageName, other.packageName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.reason, other.reason)) {
            return false;
        }
        if (this.currentTotalSeconds != other.currentTotalSeconds) {
            return false;
        }
        return this.isPaused == other.isPaused;
    }

    @Override
    public final int hashCode() {
        // Folds the fields in the order packageName, reason, currentTotalSeconds, isPaused,
        // multiplying by 31 at each step, so two summaries that are equal by equals() always get
        // the same hash.
        return Boolean.hashCode(this.isPaused) + ((Integer.hashCode(this.currentTotalSeconds) + ((this.reason.hashCode() + (this.packageName.hashCode() * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "ActiveTimerSummary(packageName=" + this.packageName + ", reason=" + this.reason + ", currentTotalSeconds=" + this.currentTotalSeconds + ", isPaused=" + this.isPaused + ")";
    }
}
