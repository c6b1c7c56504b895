package f;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.TintTypedArray;

/** Style attributes read through AppCompat's TintTypedArray (a), under the names the copies call. */
public final class f_2 {
    public final TintTypedArray a;

    public f_2(TintTypedArray attributes) {
        this.a = attributes;
    }

    public boolean z(int index) { return this.a.hasValue(index); }

    public ColorStateList k(int index) { return this.a.getColorStateList(index); }

    public int r(int index, int defaultValue) { return this.a.getInt(index, defaultValue); }

    public Drawable n(int index) { return this.a.getDrawable(index); }

    public CharSequence y(int index) { return this.a.getText(index); }

    public boolean j(int index, boolean defaultValue) { return this.a.getBoolean(index, defaultValue); }

    public int m(int index, int defaultValue) { return this.a.getDimensionPixelSize(index, defaultValue); }

    public int w(int index, int defaultValue) { return this.a.getResourceId(index, defaultValue); }
}
