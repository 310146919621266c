/*
 * Exposes a static flag, false as declared, that TextAppearance.applyToPaint reads to choose
 * synchronous font loading.
 */
package app.textappearance;

public abstract class RestrictionFlags {

    private static boolean restricted = false;

    public static boolean getRestricted() {
        return restricted;
    }
}
