package app.path;

public class LinePathStep {
    /**
     * Only the x argument is used; y is always fixed at zero.
     */
    public void apply(float f, float f2, PathBuilder pathBuilder) {
        pathBuilder.lineTo(f, 0f);
    }
}
