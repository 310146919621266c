package app.path;

/**
 * Every call is ignored, so this step never changes the builder.
 */
public class NoOpPathStep {
    public void apply(float f, float f2, PathBuilder pathBuilder) {
    }
}
