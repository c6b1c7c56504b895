/*
 * Immutable value holding the package, display name and reason text of a check-in, plus an
 * isFinishing flag; it is compared, hashed and printed by all four fields.
 */
package app.timer;

import kotlin.jvm.internal.Intrinsics;

/**
 * Stores meta about the last check-in dialog shown for a package.
 */
public final class CheckInContext {
    public final boolean isFinishing;
    public final String packageName;
    public final String appName;
    public final String reasonText;

    /**
     * Unlike ActiveTimerSummary, no argument is null-checked here; each value is stored exactly as
     * passed.
     */
    public CheckInContext(String packageName, String appName, String reasonText, boolean isFinishing) {
        this.packageName = packageName;
        this.appName = appName;
        this.reasonText = reasonText;
        this.isFinishing = isFinishing;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CheckInContext)) {
            return false;
        }
        CheckInContext other = (CheckInContext) o;
        // Null-tolerant comparison: two null package names count as equal.
        if (!Intrinsics.areEqual(this.packageName, other.packageName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.appName, other.appName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.reasonText, other.reasonText)) {
            return false;
        }
        return this.isFinishing == other.isFinishing;
    }

    @Override
    public final int hashCode() {
        // Uses the same 31-multiplier fold, in the order packageName, appName, reasonText, then
        // isFinishing.
        return Boolean.hashCode(this.isFinishing) + ((this.reasonText.hashCode() + ((this.appName.hashCode() + (this.packageName.hashCode() * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "CheckInContext(packageName=" + this.packageName + ", appName=" + this.appName + ", reasonText=" + this.reasonText + ", isFinishing=" + this.isFinishing + ")";
    }
}
