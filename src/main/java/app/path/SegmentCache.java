/*
 * Holds step objects: four arc fields that all start as the shared no-op step, and four line
 * fields that all start as the shared line step. Field initializers run top to bottom, so each
 * field copies the one above it at construction. setLineOverride later changes only lineOverride,
 * leaving lineStart, lineMid and lineEnd on the shared step.
 */
package app.path;

public class SegmentCache {
    private static final NoOpPathStep NOOP_STEP = new NoOpPathStep();
    private static final LinePathStep LINE_STEP = new LinePathStep();
    private NoOpPathStep arcStart = NOOP_STEP;
    private NoOpPathStep arcSecond = arcStart;
    private NoOpPathStep arcThird = arcSecond;
    private NoOpPathStep arcFourth = arcThird;
    private LinePathStep lineOverride = LINE_STEP;
    private LinePathStep lineStart = lineOverride;
    private LinePathStep lineMid = lineStart;
    private LinePathStep lineEnd = lineMid;

    public LinePathStep getLineMid() {
        return lineMid;
    }

    public NoOpPathStep getArcFourth() {
        return arcFourth;
    }

    public NoOpPathStep getArcThird() {
        return arcThird;
    }

    public LinePathStep getLineEnd() {
        return lineEnd;
    }

    public LinePathStep getLineStart() {
        return lineStart;
    }

    public LinePathStep getLineOverride() {
        return lineOverride;
    }

    public NoOpPathStep getArcStart() {
        return arcStart;
    }

    public NoOpPathStep getArcSecond() {
        return arcSecond;
    }

    public void setLineOverride(LinePathStep step) {
        lineOverride = step;
    }
}
