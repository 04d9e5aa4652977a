/*
 * Maps a DynamicScheme to one of two MaterialDynamicColors results, chosen by the kind fixed at
 * construction.
 */
package app.launcher;

import com.google.android.material.color.utilities.DynamicScheme;
import com.google.android.material.color.utilities.MaterialDynamicColors;

public final class DynamicColorMapper implements java.util.function.Function {

    public final int kind;

    public DynamicColorMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object obj) {
        // Kind 0 selects the first call; any other value, including negatives, uses the second.
        switch (kind) {
            case 0:
                return MaterialDynamicColors.Υ((DynamicScheme) obj);
            default:
                return MaterialDynamicColors.llI((DynamicScheme) obj);
        }
    }
}
