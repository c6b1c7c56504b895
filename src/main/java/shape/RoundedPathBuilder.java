/*
 * Builds a closed outline for a Material ShapeAppearanceModel inside given bounds, optionally
 * recording shadow operations into a listener's drawable. buildPath first lays out four corner
 * paths, each in a local frame placed by a matrix at one bounds corner. It then walks them
 * clockwise from top right, joining each corner to the next with a straight edge whose length is
 * the gap between them. All Path, Matrix and array fields are scratch state reused by every call,
 * so one instance must not run buildPath concurrently.
 */
package shape;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.google.android.material.shape.CornerSize;
import com.google.android.material.shape.CornerTreatment;
import com.google.android.material.shape.ShapeAppearanceModel;

import java.util.ArrayList;
import java.util.BitSet;

public final class RoundedPathBuilder {
    public final PointF tmpPoint;
    public final ShadowShapePath[] cornerPaths;
    /**
     * edgeMatrices place a corner's local frame at its bounds corner; cornerMatrices place an
     * edge's frame at that corner's mapped end point, with the same rotation for a given index.
     */
    public final Matrix[] edgeMatrices;
    public final Matrix[] cornerMatrices;
    public final boolean clipEnabled = true;

    public final Path edgePath;
    public final Path cornerPath;
    public final ShadowShapePath edgeShape;
    public final float[] pointsA;
    public final float[] pointsB;
    public final Path clipPath;
    public final Path intersectPath;

    public RoundedPathBuilder() {
        this.tmpPoint = new PointF();
        this.cornerPaths = new ShadowShapePath[4];
        this.edgeMatrices = new Matrix[4];
        this.cornerMatrices = new Matrix[4];
        this.edgePath = new Path();
        this.cornerPath = new Path();
        this.edgeShape = new ShadowShapePath();
        this.pointsA = new float[2];
        this.pointsB = new float[2];
        this.clipPath = new Path();
        this.intersectPath = new Path();

        for (int index = 0; index < 4; index++) {
            this.cornerPaths[index] = new ShadowShapePath();
            this.edgeMatrices[index] = new Matrix();
            this.cornerMatrices[index] = new Matrix();
        }
    }

    /**
     * Rewinds the given path and fills it with the outline; collector may be null, in which case
     * no shadow operations are recorded.
     */
    public final void buildPath(ShapeAppearanceModel shape, float interpolation, RectF bounds, DrawablePathListener collector, Path path) {
        path.rewind();
        this.edgePath.rewind();
        this.cornerPath.rewind();
        // The field cornerPath holds the bounds rectangle that overlapping edges are differenced
        // against; inside the first loop a local cornerPath shadows it.
        this.cornerPath.addRect(bounds, Path.Direction.CW);

        int index = 0;
        while (index < 4) {
            CornerSize corner = index != 1 ? index != 2 ? index != 3 ? shape.getTopRightCornerSize() : shape.getTopLeftCornerSize() : shape.getBottomLeftCornerSize() : shape.getBottomRightCornerSize();
            CornerTreatment cornerTreatment;
            if (index == 1) {
                cornerTreatment = shape.getBottomRightCorner();
            } else if (index == 2) {
                cornerTreatment = shape.getBottomLeftCorner();
            } else if (index == 3) {
                cornerTreatment = shape.getTopLeftCorner();
            } else {
                cornerTreatment = shape.getTopRightCorner();
            }
            ShadowShapePath cornerPath = this.cornerPaths[index];
            cornerTreatment.getClass();
            float size = corner.getCornerSize(bounds);
            // Each corner is generated with a 90 degree sweep at the given interpolation, in its
            // own local frame.
            cornerTreatment.getCornerPath(cornerPath, 90.0F, interpolation, size);

            // A rotation in degrees, not an index: corner 0 gets 90, 1 gets 180, 2 gets 270 and 3
            // gets 0. Example with bounds (0,0,100,50): corner 1 is translated to (100,50) and
            // turned 180 degrees.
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
            this.pointsA[0] = this.cornerPaths[index].endX;
            this.pointsA[1] = this.cornerPaths[index].endY;
            // The corner's end point, mapped into bounds space, becomes the origin of the
            // following edge's frame.
            this.edgeMatrices[index].mapPoints(this.pointsA);
            this.cornerMatrices[index].reset();
            this.cornerMatrices[index].setTranslate(this.pointsA[0], this.pointsA[1]);
            this.cornerMatrices[index].preRotate((float) matrixIndex);
            ++index;
        }

        for (index = 0; index < 4; index++) {
            this.pointsA[0] = this.cornerPaths[index].startX;
            this.pointsA[1] = this.cornerPaths[index].startY;
            this.edgeMatrices[index].mapPoints(this.pointsA);
            if (index == 0) {
                // The first corner's start opens the contour; each later one is joined from the
                // previous edge's end with a straight line.
                path.moveTo(this.pointsA[0], this.pointsA[1]);
            } else {
                path.lineTo(this.pointsA[0], this.pointsA[1]);
            }

            this.cornerPaths[index].applyToPath(this.edgeMatrices[index], path);
            if (collector != null) {
                ShadowShapePath segment = this.cornerPaths[index];
                Matrix matrix = this.edgeMatrices[index];
                BitSet flags = collector.drawable.containsIncompatibleShadowOp;
                // Clears bit index for this corner's slot; edge slots use bits 4 to 7.
                flags.set(index, false);
                ShadowCompatOperation[] cornerOperations = collector.drawable.cornerShadowOperation;
                segment.addConnectingShadowIfNecessary(segment.endShadowAngle);
                // Matrix and operation list are copied, so later rebuilds that reset edgeMatrices
                // don't alter the stored shadow operation.
                Matrix matrixCopy = new Matrix(matrix);
                ArrayList list = new ArrayList<>(segment.shadowCompatOperations);
                cornerOperations[index] = new TransformedShadowOperation(list, matrixCopy);
            }

            int next = (index + 1) % 4;
            this.pointsA[0] = this.cornerPaths[index].endX;
            this.pointsA[1] = this.cornerPaths[index].endY;
            this.edgeMatrices[index].mapPoints(this.pointsA);
            this.pointsB[0] = this.cornerPaths[next].startX;
            this.pointsB[1] = this.cornerPaths[next].startY;
            this.edgeMatrices[next].mapPoints(this.pointsB);
            // The edge length is the straight gap from this corner's end to the next corner's
            // start, both in bounds space, shortened by 0.001 and clamped at zero; for example,
            // ends at (100,10) and (100,40) give 29.999.
            float distance = (float) Math.hypot((double) (this.pointsA[0] - this.pointsB[0]), (double) (this.pointsA[1] - this.pointsB[1]));
            float arcLength = Math.max(distance - 0.001F, 0.0F);
            this.pointsA[0] = this.cornerPaths[index].endX;
            this.pointsA[1] = this.cornerPaths[index].endY;
            this.edgeMatrices[index].mapPoints(this.pointsA);
            if (index != 1 && index != 3) {
                Math.abs(bounds.centerY() - this.pointsA[1]);
            } else {
                Math.abs(bounds.centerX() - this.pointsA[0]);
            }

            // The edge is a straight line along the local x axis from the origin, placed by
            // cornerMatrices at the corner's end.
            this.edgeShape.reset(0.0F, 0.0F, 270.0F, 0.0F);
            (index != 1 ? index != 2 ? index != 3 ? shape.getRightEdge() : shape.getTopEdge() : shape.getLeftEdge() : shape.getBottomEdge()).getClass();
            this.edgeShape.lineTo(arcLength, 0.0F);
            this.clipPath.reset();
            this.edgeShape.applyToPath(this.cornerMatrices[index], this.clipPath);
            // Edges that overlap a corner are collected separately and merged into the path at the end
            if (this.clipEnabled && (this.hasVisibleIntersection(this.clipPath, index) || this.hasVisibleIntersection(this.clipPath, next))) {
                this.clipPath.op(this.clipPath, this.cornerPath, Path.Op.DIFFERENCE);
                this.pointsA[0] = this.edgeShape.startX;
                this.pointsA[1] = this.edgeShape.startY;
                this.cornerMatrices[index].mapPoints(this.pointsA);
                // moveTo starts a separate contour in edgePath for each overlapping edge.
                this.edgePath.moveTo(this.pointsA[0], this.pointsA[1]);
                this.edgeShape.applyToPath(this.cornerMatrices[index], this.edgePath);
            } else {
                this.edgeShape.applyToPath(this.cornerMatrices[index], path);
            }

            if (collector != null) {
                Matrix matrix = this.cornerMatrices[index];
                collector.drawable.containsIncompatibleShadowOp.set(index + 4, false);
                ShadowCompatOperation[] edgeOperations = collector.drawable.edgeShadowOperation;
                this.edgeShape.addConnectingShadowIfNecessary(this.edgeShape.endShadowAngle);
                Matrix matrixCopy = new Matrix(matrix);
                ArrayList list = new ArrayList<>(this.edgeShape.shadowCompatOperations);
                edgeOperations[index] = new TransformedShadowOperation(list, matrixCopy);
            }
        }

        path.close();
        this.edgePath.close();
        // The union runs only when some edge was diverted; otherwise the path gets no Boolean op.
        if (!this.edgePath.isEmpty()) {
            path.op(this.edgePath, Path.Op.UNION);
        }
    }

    /**
     * Tests whether path overlaps corner index as placed by its edge matrix; path is replaced by
     * the intersection, and the result is true when that intersection's bounding box has positive
     * width and height.
     */
    public final boolean hasVisibleIntersection(Path path, int index) {
        this.intersectPath.reset();
        this.cornerPaths[index].applyToPath(this.edgeMatrices[index], this.intersectPath);
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        this.intersectPath.computeBounds(bounds, true);
        path.op(this.intersectPath, Path.Op.INTERSECT);
        path.computeBounds(bounds, true);
        return !bounds.isEmpty() || bounds.width() > 1.0F && bounds.height() > 1.0F;
    }
}
