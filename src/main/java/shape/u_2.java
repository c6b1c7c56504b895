package shape;

import android.graphics.Matrix;
import android.graphics.Path;

import com.google.android.material.shape.ShapePath;

import java.util.ArrayList;
import java.util.List;

/**
 * A corner or edge path (Material's ShapePath). a/b is its start point, c/d its end point, f the
 * shadow angle at its end and h its shadow steps, read back after each step that moves them.
 */
public final class u_2 extends ShapePath {
    public float a;
    public float b;
    public float c;
    public float d;
    public float f;
    public final List<t_2> h = new ArrayList<>();

    /** Turns the shadow to the given angle; the connecting shadow arc is Material's own (package-private). */
    public void a(float nextShadowAngle) {
        this.currentShadowAngle = nextShadowAngle;
    }

    public void b(Matrix transform, Path path) {
        this.applyToPath(transform, path);
    }

    public void c(float x, float y) {
        this.lineTo(x, y);
        this.readPoints();
    }

    public void d(float startY, float shadowStartAngle, float shadowSweepAngle) {
        this.reset(0.0F, startY, shadowStartAngle, shadowSweepAngle);
        this.readPoints();
    }

    public void readPoints() {
        this.a = this.startX;
        this.b = this.startY;
        this.c = this.endX;
        this.d = this.endY;
        this.f = this.endShadowAngle;
    }
}
