package cards;

import java.util.List;

/**
 * One reason card of the stats screen: the reason, its total seconds (live seconds of a running
 * timer included), its colour, and the live seconds when a timer runs.
 */
public final class ReasonCardItem {
    public final String reason;
    public final int totalSeconds;
    public final int color;
    public final Integer activeSeconds;

    public ReasonCardItem(String reason, List sessions, int totalSeconds, boolean isNoneOfAbove, int color, Integer activeSeconds) {
        this.reason = reason;
        this.totalSeconds = totalSeconds;
        this.color = color;
        this.activeSeconds = activeSeconds;
    }
}
