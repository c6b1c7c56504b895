package sorting;

import cards.ReasonCardItem;

import java.util.Comparator;

/**
 * Orders reason cards: kind 7 the 7-day cards, kind 6 the selected day's cards. Both put the
 * largest total time first.
 */
public final class SortComparator implements Comparator<ReasonCardItem> {
    public final int kind;

    public SortComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(ReasonCardItem a, ReasonCardItem b) {
        return Integer.compare(b.totalSeconds, a.totalSeconds);
    }
}
