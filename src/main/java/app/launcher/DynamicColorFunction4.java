/*
 * Adapts thirty static MaterialDynamicColors methods to one java.util.function.Function type,
 * choosing among them by an integer fixed at construction. Each instance therefore stands for
 * exactly one method, so new DynamicColorFunction4(3) can be passed wherever a Function from a
 * DynamicScheme to a value is expected. apply does no work of its own: it casts the argument and
 * returns whatever the chosen method returns.
 */
package app.launcher;

import com.google.android.material.color.utilities.DynamicScheme;
import com.google.android.material.color.utilities.MaterialDynamicColors;

import java.util.function.Function;

public final class DynamicColorFunction4 implements Function {
    /**
     * Selects the case in apply: values 0 to 28 each map to their own method, and any other value,
     * negative or 29 and above, goes to the default branch.
     */
    public final int selector;

    public DynamicColorFunction4(int i) {
        this.selector = i;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        // Every branch casts obj to DynamicScheme, so an argument of another type throws
        // ClassCastException, while a null argument passes the cast and reaches the chosen method
        // as null.
        switch (this.selector) {
            case 0:
                return MaterialDynamicColors.ψ((DynamicScheme) obj);
            case 1:
                return MaterialDynamicColors.g((DynamicScheme) obj);
            case 2:
                return MaterialDynamicColors.Ψ((DynamicScheme) obj);
            case 3:
                return MaterialDynamicColors.ϼ((DynamicScheme) obj);
            case 4:
                return MaterialDynamicColors.ˏ((DynamicScheme) obj);
            case 5:
                return MaterialDynamicColors.Ϫ((DynamicScheme) obj);
            case 6:
                return MaterialDynamicColors.ΰ((DynamicScheme) obj);
            case 7:
                return MaterialDynamicColors.ʹ((DynamicScheme) obj);
            case 8:
                return MaterialDynamicColors.ϱ((DynamicScheme) obj);
            case 9:
                return MaterialDynamicColors.ͻ((DynamicScheme) obj);
            case 10:
                return MaterialDynamicColors.ϝ((DynamicScheme) obj);
            case 11:
                return MaterialDynamicColors.ζ((DynamicScheme) obj);
            case 12:
                return MaterialDynamicColors.Ύ((DynamicScheme) obj);
            case 13:
                return MaterialDynamicColors.Σ((DynamicScheme) obj);
            case 14:
                return MaterialDynamicColors.ή((DynamicScheme) obj);
            case 15:
                return MaterialDynamicColors.Ϛ((DynamicScheme) obj);
            case 16:
                return MaterialDynamicColors.ώ((DynamicScheme) obj);
            case 17:
                return MaterialDynamicColors.ω((DynamicScheme) obj);
            case 18:
                return MaterialDynamicColors.d((DynamicScheme) obj);
            case 19:
                return MaterialDynamicColors.f((DynamicScheme) obj);
            case 20:
                return MaterialDynamicColors.φ((DynamicScheme) obj);
            case 21:
                return MaterialDynamicColors.Χ((DynamicScheme) obj);
            case 22:
                return MaterialDynamicColors.O0O((DynamicScheme) obj);
            case 23:
                return MaterialDynamicColors.ϳ((DynamicScheme) obj);
            case 24:
                return MaterialDynamicColors.Π((DynamicScheme) obj);
            case 25:
                return MaterialDynamicColors.Α((DynamicScheme) obj);
            case 26:
                return MaterialDynamicColors.ͼ((DynamicScheme) obj);
            case 27:
                return MaterialDynamicColors.ν((DynamicScheme) obj);
            case 28:
                return MaterialDynamicColors.b((DynamicScheme) obj);
            // Reached for any selector outside 0..28; for example, selector 29 and selector -1
            // both return the result of Ϸ.
            default:
                return MaterialDynamicColors.Ϸ((DynamicScheme) obj);
        }
    }
}
