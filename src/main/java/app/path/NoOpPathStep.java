/*
 * A path step whose apply leaves the builder untouched.
 */
package app.path;

public class NoOpPathStep {
    public void apply(float x, float y, PathBuilder pathBuilder) {
    }
}
