/*
 * Appends a line to the builder ending at (x, 0); y is unused.
 */
package app.path;

public class LinePathStep {
    public void apply(float x, float y, PathBuilder pathBuilder) {
        pathBuilder.lineTo(x, 0f);
    }
}
