/*
 * Immutable pair of a display name and an int color, compared by value on both fields.
 */
package app.ui.handlers;

import kotlin.jvm.internal.Intrinsics;

public final class ColorOption {
    public final String name;
    public final int color;

    public ColorOption(String name, int color) {
        this.name=name;
        this.color=color;
    }

    @Override
    public final boolean equals(Object o) {
        if(this==o) {
            return true;
        }
        if(!(o instanceof ColorOption)) {
            return false;
        }
        ColorOption other = (ColorOption)o;
        if(!Intrinsics.areEqual(this.name, other.name)) {
            return false;
        }
        return this.color==other.color;
    }

    @Override
    public final int hashCode() {
        // Combines the fields as color + 31 × name hash; for name "a" (hash 97) and color 5 that
        // is 5 + 3007 = 3012.
        return Integer.hashCode(this.color) + this.name.hashCode()*31;
    }

    @Override
    public final String toString() {
        return "ColorOption(name="+this.name+", color="+this.color+")";
    }
}
