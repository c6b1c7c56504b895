package cards;

import java.util.List;

/**
 * One reason card of the stats screen: the reason, its sessions, its total seconds (live
 * seconds of a running timer included), its colour, and the live seconds when a timer runs.
 */
public final class ReasonCardItem {
    public final String reason;
    public final List sessions;
    public final int totalSeconds;
    public final boolean isNoneOfAbove;
    public final int color;
    public final Integer activeSeconds;

    public ReasonCardItem(String reason, List sessions, int totalSeconds, boolean isNoneOfAbove, int color, Integer activeSeconds) {
        this.reason = reason;
        this.sessions = sessions;
        this.totalSeconds = totalSeconds;
        this.isNoneOfAbove = isNoneOfAbove;
        this.color = color;
        this.activeSeconds = activeSeconds;
    }
}
