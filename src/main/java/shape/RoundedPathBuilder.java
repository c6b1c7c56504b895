package shape;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import shape.c_2;
import shape.g_2;
import shape.k_2;
import shape.n_2;
import shape.t_2;
import shape.u_2;

import java.util.ArrayList;
import java.util.BitSet;

public final class RoundedPathBuilder {
    public final PointF tmpPoint;
    public final u_2[] cornerPaths;
    public final Matrix[] edgeMatrices;
    public final Matrix[] cornerMatrices;
    public final boolean clipEnabled = true;

    public final Path edgePath;
    public final Path cornerPath;
    public final u_2 edgeShape;
    public final float[] pointsA;
    public final float[] pointsB;
    public final Path clipPath;
    public final Path intersectPath;

    public RoundedPathBuilder() {
        this.tmpPoint = new PointF();
        this.cornerPaths = new u_2[4];
        this.edgeMatrices = new Matrix[4];
        this.cornerMatrices = new Matrix[4];
        this.edgePath = new Path();
        this.cornerPath = new Path();
        this.edgeShape = new u_2();
        this.pointsA = new float[2];
        this.pointsB = new float[2];
        this.clipPath = new Path();
        this.intersectPath = new Path();

        for (int index = 0; index < 4; index++) {
            this.cornerPaths[index] = new u_2();
            this.edgeMatrices[index] = new Matrix();
            this.cornerMatrices[index] = new Matrix();
        }
    }

    public final void buildPath(k_2 shape, float interpolation, RectF bounds, x2.c_2 collector, Path path) {
        path.rewind();
        this.edgePath.rewind();
        this.cornerPath.rewind();
        this.cornerPath.addRect(bounds, Path.Direction.CW);

        int index = 0;
        while (index < 4) {
            c_2 corner = index != 1 ? index != 2 ? index != 3 ? shape.f : shape.e : shape.h : shape.g;
            q4.d_2 edge;
            if (index == 1) {
                edge = shape.c;
            } else if (index == 2) {
                edge = shape.d;
            } else if (index == 3) {
                edge = shape.a;
            } else {
                edge = shape.b;
            }
            u_2 cornerPath = this.cornerPaths[index];
            edge.getClass();
            float size = corner.a(bounds);
            edge.Q(interpolation, size, cornerPath);

            int matrixIndex = ((index + 1) % 4) * 90;
            this.edgeMatrices[index].reset();
            // Corner points in order: top right, bottom right, bottom left, top left
            if (index == 1) {
                this.tmpPoint.set(bounds.right, bounds.bottom);
            } else if (index == 2) {
                this.tmpPoint.set(bounds.left, bounds.bottom);
            } else if (index == 3) {
                this.tmpPoint.set(bounds.left, bounds.top);
            } else {
                this.tmpPoint.set(bounds.right, bounds.top);
            }
            this.edgeMatrices[index].setTranslate(this.tmpPoint.x, this.tmpPoint.y);
            this.edgeMatrices[index].preRotate((float) matrixIndex);
            this.pointsA[0] = this.cornerPaths[index].c;
            this.pointsA[1] = this.cornerPaths[index].d;
            this.edgeMatrices[index].mapPoints(this.pointsA);
            this.cornerMatrices[index].reset();
            this.cornerMatrices[index].setTranslate(this.pointsA[0], this.pointsA[1]);
            this.cornerMatrices[index].preRotate((float) matrixIndex);
            ++index;
        }

        for (index = 0; index < 4; index++) {
            this.pointsA[0] = this.cornerPaths[index].a;
            this.pointsA[1] = this.cornerPaths[index].b;
            this.edgeMatrices[index].mapPoints(this.pointsA);
            if (index == 0) {
                path.moveTo(this.pointsA[0], this.pointsA[1]);
            } else {
                path.lineTo(this.pointsA[0], this.pointsA[1]);
            }

            this.cornerPaths[index].b(this.edgeMatrices[index], path);
            if (collector != null) {
                u_2 segment = this.cornerPaths[index];
                Matrix matrix = this.edgeMatrices[index];
                BitSet flags = ((g_2) collector.b).d;
                flags.set(index, false);
                t_2[] cornerOperations = ((g_2) collector.b).b;
                segment.a(segment.f);
                Matrix matrixCopy = new Matrix(matrix);
                ArrayList list = new ArrayList<>(segment.h);
                cornerOperations[index] = new n_2(list, matrixCopy);
            }

            int next = (index + 1) % 4;
            this.pointsA[0] = this.cornerPaths[index].c;
            this.pointsA[1] = this.cornerPaths[index].d;
            this.edgeMatrices[index].mapPoints(this.pointsA);
            this.pointsB[0] = this.cornerPaths[next].a;
            this.pointsB[1] = this.cornerPaths[next].b;
            this.edgeMatrices[next].mapPoints(this.pointsB);
            float distance = (float) Math.hypot((double) (this.pointsA[0] - this.pointsB[0]), (double) (this.pointsA[1] - this.pointsB[1]));
            float arcLength = Math.max(distance - 0.001F, 0.0F);
            this.pointsA[0] = this.cornerPaths[index].c;
            this.pointsA[1] = this.cornerPaths[index].d;
            this.edgeMatrices[index].mapPoints(this.pointsA);
            if (index != 1 && index != 3) {
                Math.abs(bounds.centerY() - this.pointsA[1]);
            } else {
                Math.abs(bounds.centerX() - this.pointsA[0]);
            }

            this.edgeShape.d(0.0F, 270.0F, 0.0F);
            (index != 1 ? index != 2 ? index != 3 ? shape.j : shape.i : shape.l : shape.k).getClass();
            this.edgeShape.c(arcLength, 0.0F);
            this.clipPath.reset();
            this.edgeShape.b(this.cornerMatrices[index], this.clipPath);
            // Edges that overlap a corner are collected separately and merged into the path at the end
            if (this.clipEnabled && (this.hasVisibleIntersection(this.clipPath, index) || this.hasVisibleIntersection(this.clipPath, next))) {
                this.clipPath.op(this.clipPath, this.cornerPath, Path.Op.DIFFERENCE);
                this.pointsA[0] = this.edgeShape.a;
                this.pointsA[1] = this.edgeShape.b;
                this.cornerMatrices[index].mapPoints(this.pointsA);
                this.edgePath.moveTo(this.pointsA[0], this.pointsA[1]);
                this.edgeShape.b(this.cornerMatrices[index], this.edgePath);
            } else {
                this.edgeShape.b(this.cornerMatrices[index], path);
            }

            if (collector != null) {
                Matrix matrix = this.cornerMatrices[index];
                ((g_2) collector.b).d.set(index + 4, false);
                t_2[] edgeOperations = ((g_2) collector.b).c;
                this.edgeShape.a(this.edgeShape.f);
                Matrix matrixCopy = new Matrix(matrix);
                ArrayList list = new ArrayList<>(this.edgeShape.h);
                edgeOperations[index] = new n_2(list, matrixCopy);
            }
        }

        path.close();
        this.edgePath.close();
        if (!this.edgePath.isEmpty()) {
            path.op(this.edgePath, Path.Op.UNION);
        }
    }

    public final boolean hasVisibleIntersection(Path path, int index) {
        this.intersectPath.reset();
        this.cornerPaths[index].b(this.edgeMatrices[index], this.intersectPath);
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        this.intersectPath.computeBounds(bounds, true);
        path.op(this.intersectPath, Path.Op.INTERSECT);
        path.computeBounds(bounds, true);
        return !bounds.isEmpty() || bounds.width() > 1.0F && bounds.height() > 1.0F;
    }
}
