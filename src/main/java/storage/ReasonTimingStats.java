/*
 * Immutable value pairing an average delta in seconds with the number of samples behind it.
 * Equality, hashing and text form are all derived from both fields.
 */
package storage;

public final class ReasonTimingStats {
    public final int averageDeltaSeconds;
    public final int sampleCount;

    public ReasonTimingStats(int averageDeltaSeconds, int sampleCount) {
        this.averageDeltaSeconds = averageDeltaSeconds;
        this.sampleCount = sampleCount;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ReasonTimingStats)) {
            return false;
        }
        ReasonTimingStats reasonTimingStats = (ReasonTimingStats) obj;
        return this.averageDeltaSeconds == reasonTimingStats.averageDeltaSeconds && this.sampleCount == reasonTimingStats.sampleCount;
    }

    @Override
    public final int hashCode() {
        // Equals 31 * hash(average) + hash(count), so equal objects hash alike; for example (10,
        // 3) gives 310 + 3 = 313.
        return Integer.hashCode(this.sampleCount) + (Integer.hashCode(this.averageDeltaSeconds) * 31);
    }

    @Override
    public final String toString() {
        return "ReasonTimingStats(averageDeltaSeconds=" + this.averageDeltaSeconds + ", sampleCount=" + this.sampleCount + ")";
    }
}
