/*
 * Maps a DynamicScheme to one color value chosen by a fixed integer index, so a single Function
 * class can stand in for many MaterialDynamicColors lookups. The index is set once in the
 * constructor, so every apply call on the same instance makes the same lookup and only the scheme
 * passed in varies.
 */
package app.launcher;

import com.google.android.material.color.utilities.DynamicScheme;
import com.google.android.material.color.utilities.MaterialDynamicColors;

import java.util.function.Function;

public final class DynamicColorFunction implements Function {

    /**
     * Selects the lookup in apply: 0 through 28 each have their own case, and every other value
     * falls to the default.
     */
    public final int index;

    public DynamicColorFunction(int index) {
        this.index = index;
    }

    @Override
    public final Object apply(Object scheme) {
        // The raw Function signature takes Object, so an argument that is not a DynamicScheme
        // fails here with ClassCastException before any lookup.
        DynamicScheme dynamicScheme = (DynamicScheme) scheme;
        switch (this.index) {
            case 0:
                return MaterialDynamicColors.ͱ(dynamicScheme);
            case 1:
                return MaterialDynamicColors.Έ(dynamicScheme);
            case 2:
                return MaterialDynamicColors.o(dynamicScheme);
            case 3:
                return MaterialDynamicColors.ϙ(dynamicScheme);
            case 4:
                return MaterialDynamicColors.IIl(dynamicScheme);
            case 5:
                return MaterialDynamicColors.Ο(dynamicScheme);
            case 6:
                return MaterialDynamicColors.Ϝ(dynamicScheme);
            case 7:
                return MaterialDynamicColors.Ͼ(dynamicScheme);
            case 8:
                return MaterialDynamicColors.Ή(dynamicScheme);
            case 9:
                return MaterialDynamicColors.δ(dynamicScheme);
            case 10:
                return MaterialDynamicColors.λ(dynamicScheme);
            case 11:
                return MaterialDynamicColors.Ϟ(dynamicScheme);
            case 12:
                return MaterialDynamicColors.Ν(dynamicScheme);
            case 13:
                return MaterialDynamicColors.ϖ(dynamicScheme);
            case 14:
                return MaterialDynamicColors.Ͽ(dynamicScheme);
            case 15:
                return MaterialDynamicColors.σ(dynamicScheme);
            case 16:
                return MaterialDynamicColors.c(dynamicScheme);
            case 17:
                return MaterialDynamicColors.η(dynamicScheme);
            case 18:
                return MaterialDynamicColors.Κ(dynamicScheme);
            case 19:
                return MaterialDynamicColors.ϸ(dynamicScheme);
            case 20:
                return MaterialDynamicColors.Ζ(dynamicScheme);
            case 21:
                return MaterialDynamicColors.ϓ(dynamicScheme);
            case 22:
                return MaterialDynamicColors.Ͻ(dynamicScheme);
            case 23:
                return MaterialDynamicColors.ϕ(dynamicScheme);
            case 24:
                return MaterialDynamicColors.n(dynamicScheme);
            case 25:
                return MaterialDynamicColors.a(dynamicScheme);
            case 26:
                return MaterialDynamicColors.ll(dynamicScheme);
            case 27:
                return MaterialDynamicColors.ΐ(dynamicScheme);
            case 28:
                return MaterialDynamicColors.Ά(dynamicScheme);
            // The default covers index 29 as well as negative or larger values, so an out-of-range
            // index still returns a value instead of throwing; for example, index 29 and index 40
            // give the same result.
            default:
                return MaterialDynamicColors.Ρ(dynamicScheme);
        }
    }
}
