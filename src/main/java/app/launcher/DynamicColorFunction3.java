/*
 * A Function that maps a DynamicScheme to one colour of a MaterialDynamicColors instance, chosen
 * by a fixed variant index. The index is set once in the constructor, and each apply call switches
 * on it. Every branch casts its argument to DynamicScheme, so passing any other type throws
 * ClassCastException.
 */
package app.launcher;

import com.google.android.material.color.utilities.DynamicScheme;
import com.google.android.material.color.utilities.MaterialDynamicColors;

import java.util.function.Function;

public final class DynamicColorFunction3 implements Function {
    /**
     * Selects the branch in apply; the explicit cases cover 0 to 26.
     */
    public final int variant;
    public final MaterialDynamicColors colors;

    public DynamicColorFunction3(MaterialDynamicColors colors, int variant) {
        this.variant = variant;
        this.colors = colors;
    }

    @Override
    public final Object apply(Object obj) {
        // Indices 1, 3, 7, 11, 13, 15 and 19 all go through highestSurface. Every other index
        // calls a different static accessor, with the colors instance as its first argument. Index
        // 26 is the last explicit case, so 27 and above, and any negative index, fall to the
        // default accessor.
        switch (variant) {
            case 0:
                return MaterialDynamicColors.III(this.colors, (DynamicScheme) obj);
            case 1:
                return this.colors.highestSurface((DynamicScheme) obj);
            case 2:
                return MaterialDynamicColors.ϋ(this.colors, (DynamicScheme) obj);
            case 3:
                return this.colors.highestSurface((DynamicScheme) obj);
            case 4:
                return MaterialDynamicColors.ϡ(this.colors, (DynamicScheme) obj);
            case 5:
                return MaterialDynamicColors.l(this.colors, (DynamicScheme) obj);
            case 6:
                return MaterialDynamicColors.ͽ(this.colors, (DynamicScheme) obj);
            case 7:
                return this.colors.highestSurface((DynamicScheme) obj);
            case 8:
                return MaterialDynamicColors.Ϩ(this.colors, (DynamicScheme) obj);
            case 9:
                return MaterialDynamicColors.Δ(this.colors, (DynamicScheme) obj);
            case 10:
                return MaterialDynamicColors.έ(this.colors, (DynamicScheme) obj);
            case 11:
                return this.colors.highestSurface((DynamicScheme) obj);
            case 12:
                return MaterialDynamicColors.ί(this.colors, (DynamicScheme) obj);
            case 13:
                return this.colors.highestSurface((DynamicScheme) obj);
            case 14:
                return MaterialDynamicColors.χ(this.colors, (DynamicScheme) obj);
            case 15:
                return this.colors.highestSurface((DynamicScheme) obj);
            case 16:
                return MaterialDynamicColors.ϻ(this.colors, (DynamicScheme) obj);
            case 17:
                return MaterialDynamicColors.e(this.colors, (DynamicScheme) obj);
            case 18:
                return MaterialDynamicColors.lII(this.colors, (DynamicScheme) obj);
            case 19:
                return this.colors.highestSurface((DynamicScheme) obj);
            case 20:
                return MaterialDynamicColors.π(this.colors, (DynamicScheme) obj);
            case 21:
                return MaterialDynamicColors.OOO(this.colors, (DynamicScheme) obj);
            case 22:
                return MaterialDynamicColors.μ(this.colors, (DynamicScheme) obj);
            case 23:
                return MaterialDynamicColors.Ϡ(this.colors, (DynamicScheme) obj);
            case 24:
                return MaterialDynamicColors.ϰ(this.colors, (DynamicScheme) obj);
            case 25:
                return MaterialDynamicColors.ε(this.colors, (DynamicScheme) obj);
            case 26:
                return MaterialDynamicColors.Ϭ(this.colors, (DynamicScheme) obj);
            default:
                return MaterialDynamicColors.Ϙ(this.colors, (DynamicScheme) obj);
        }
    }
}
