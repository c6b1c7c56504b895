package shape;

import android.graphics.RectF;

import com.google.android.material.shape.CornerSize;

/** A corner size (Material's CornerSize); a is its size for the given bounds. */
public interface c_2 extends CornerSize {
    default float a(RectF bounds) {
        return this.getCornerSize(bounds);
    }
}
