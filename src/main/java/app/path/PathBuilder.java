/*
 * Records a path as a list of line and arc segments and replays them onto an Android Path later.
 * moveTo resets the start and current point and drops every recorded segment. lineTo and addArc
 * append segments and update lastX and lastY. applyTo replays the segments in insertion order.
 * Each segment undoes the given matrix on the path, adds its geometry in untransformed
 * coordinates, then reapplies the matrix.
 */
package app.path;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class PathBuilder {
    /**
     * Segments in the order they were added; applyTo draws them in this order.
     */
    private final List<PathSegment> segments = new ArrayList();
    public float startX;
    public float startY;
    /**
     * End point of the most recent segment, updated by moveTo, lineTo and addArc.
     */
    public float lastX;
    public float lastY;

    public static abstract class PathSegment {
        /**
         * Scratch matrix that each segment fills with the inverse of the matrix passed to apply.
         */
        protected final Matrix matrix = new Matrix();

        public abstract void apply(Matrix matrix, Path path);
    }

    public static class LineSegment extends PathSegment {
        private float endX;
        private float endY;

        @Override
        public void apply(Matrix matrix, Path path) {
            // Draw in the untransformed space, then restore the given transform
            matrix.invert(this.matrix);
            path.transform(this.matrix);
            path.lineTo(this.endX, this.endY);
            path.transform(matrix);
        }
    }

    public static class ArcSegment extends PathSegment {
        /**
         * Shared by every ArcSegment; apply sets it immediately before arcTo reads it.
         */
        private static final RectF bounds = new RectF();
        public float bottom;
        public float left;
        public float right;
        public float startAngle;
        public float sweepAngle;
        public float top;

        public ArcSegment(float left, float top, float right, float bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }

        @Override
        public void apply(Matrix matrix, Path path) {
            matrix.invert(this.matrix);
            path.transform(this.matrix);
            bounds.set(this.left, this.top, this.right, this.bottom);
            // With forceMoveTo false, arcTo joins the path's current point to the arc start with a
            // straight line.
            path.arcTo(bounds, this.startAngle, this.sweepAngle, false);
            path.transform(matrix);
        }
    }

    public PathBuilder() {
        // Starts at the origin with no segments.
        moveTo(0f, 0f);
    }

    public void moveTo(float x, float y) {
        this.startX = x;
        this.startY = y;
        this.lastX = x;
        this.lastY = y;
        // Recorded segments are discarded, so a moveTo partway through starts the path over; no
        // move itself is replayed by applyTo.
        this.segments.clear();
    }

    public void lineTo(float x, float y) {
        LineSegment segment = new LineSegment();
        segment.endX = x;
        segment.endY = y;
        this.segments.add(segment);
        this.lastX = x;
        this.lastY = y;
    }

    public void applyTo(Matrix matrix, Path path) {
        int size = this.segments.size();
        for (int i=0; i < size; ++i) {
            PathSegment segment = this.segments.get(i);
            segment.apply(matrix, path);
        }
    }

    public void addArc(float left, float top, float right, float bottom, float startAngle, float sweepAngle) {
        ArcSegment arcSegment = new ArcSegment(left, top, right, bottom);
        arcSegment.startAngle = startAngle;
        arcSegment.sweepAngle = sweepAngle;
        this.segments.add(arcSegment);
        // End point of the arc on the ellipse inscribed in the bounds
        double endAngle = Math.toRadians(startAngle + sweepAngle);
        // For example, bounds (0,0,100,50), start 0, sweep 90 gives endAngle 90°, lastX 50, lastY 50.
        this.lastX = (left + right) * 0.5f + (right - left) / 2.0f * (float) Math.cos(endAngle);
        this.lastY = (top + bottom) * 0.5f + (bottom - top) / 2f * (float) Math.sin(endAngle);
    }
}
