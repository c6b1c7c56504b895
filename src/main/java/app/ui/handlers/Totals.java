/*
 * Mutable pair of a seconds total and a count, compared by value.
 */
package app.ui.handlers;

public final class Totals {
    public int seconds;
    public int count;

    @Override
    public final boolean equals(Object obj) {
        if (this==obj) {
            return true;
        }
        if (!(obj instanceof Totals)) {
            return false;
        }
        Totals totals = (Totals) obj;
        if (this.seconds != totals.seconds) {
            return false;
        }
        return this.count == totals.count;
    }

    @Override
    public final int hashCode() {
        // The hash is count + 31 × seconds, so seconds 2 and count 3 give 65. Because the fields
        // are public and mutable, changing them alters the hash of an instance held in a
        // hash-based collection.
        return Integer.hashCode(this.count) + Integer.hashCode(this.seconds)*31;
    }

    @Override
    public final String toString() {
        return "Totals(seconds="+this.seconds+", count="+this.count+")";
    }
}
