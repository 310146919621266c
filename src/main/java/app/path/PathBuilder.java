package app.path;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class PathBuilder {
    /**
     * Recorded in insertion order and replayed in that order by applyTo.
     */
    private final List<PathSegment> segments = new ArrayList();
    public float startX;
    public float startY;
    public float lastX;
    public float lastY;

    /**
     * Each segment owns a matrix that it reuses to hold the inverse transform.
     */
    public static abstract class PathSegment {
        protected final Matrix matrix = new Matrix();

        public abstract void apply(Matrix matrix, Path path);
    }

    public static class LineSegment extends PathSegment {
        private float endX;
        private float endY;

        @Override
        public void apply(Matrix matrix, Path path) {
            // Draw in the untransformed space, then restore the given transform
            Matrix matrix2 = this.matrix;
            matrix.invert(matrix2);
            path.transform(matrix2);
            path.lineTo(this.endX, this.endY);
            path.transform(matrix);
        }
    }

    public static class ArcSegment extends PathSegment {
        /**
         * Shared by all arcs and overwritten on each apply, so it is valid only within one call.
         */
        private static final RectF bounds = new RectF();
        public float bottom;
        public float left;
        public float right;
        public float startAngle;
        public float sweepAngle;
        public float top;

        public ArcSegment(float f, float f2, float f3, float f4) {
            this.left = f;
            this.top = f2;
            this.right = f3;
            this.bottom = f4;
        }

        @Override
        public void apply(Matrix matrix, Path path) {
            Matrix matrix2 = this.matrix;
            matrix.invert(matrix2);
            path.transform(matrix2);
            RectF rectF = bounds;
            rectF.set(this.left, this.top, this.right, this.bottom);
            // With forceMoveTo false, a straight line joins the current point to the arc start.
            path.arcTo(rectF, this.startAngle, this.sweepAngle, false);
            path.transform(matrix);
        }
    }

    public PathBuilder() {
        // Starts at the origin with no segments.
        moveTo(0f, 0f);
    }

    /**
     * Drops every recorded segment. Only the start and last fields keep the point.
     */
    public void moveTo(float f, float f2) {
        this.startX = f;
        this.startY = f2;
        this.lastX = f;
        this.lastY = f2;
        this.segments.clear();
    }

    public void lineTo(float f, float f2) {
        LineSegment segment = new LineSegment();
        segment.endX = f;
        segment.endY = f2;
        this.segments.add(segment);
        this.lastX = f;
        this.lastY = f2;
    }

    /**
     * Segments carry only ends, so each one continues from the path's current point.
     */
    public void applyTo(Matrix matrix, Path path) {
        int size = this.segments.size();
        for (int i=0; i < size; ++i) {
            PathSegment segment = this.segments.get(i);
            segment.apply(matrix, path);
        }
    }

    public void addArc(float f, float f2, float f3, float f4, float f5, float f6) {
        ArcSegment arcSegment = new ArcSegment(f, f2, f3, f4);
        arcSegment.startAngle = f5;
        arcSegment.sweepAngle = f6;
        this.segments.add(arcSegment);
        // End point of the arc on the ellipse inscribed in the bounds
        double d = Math.toRadians((double) (f5 + f6));
        // For example, bounds (0,0,100,50), start 0, sweep 90 gives d at 90°, lastX 50, lastY 50.
        this.lastX = (f + f3) * 0.5f + (f3 - f) / 2.0f * (float) Math.cos(d);
        this.lastY = (f2 + f4) * 0.5f + (f4 - f2) / 2f * (float) Math.sin(d);
    }
}
