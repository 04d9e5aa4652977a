/*
 * Adapts three static color helpers to java.util.function.Function. The constructor captures one
 * fixed argument, and apply supplies the other. Kind 0 combines the captured TonalPalette with a
 * DynamicScheme, kind 1 combines the captured Hct with a DynamicScheme, and any other kind
 * combines the captured TemperatureCache with an Hct.
 */
package app.launcher;

import com.google.android.material.color.utilities.DynamicColor;
import com.google.android.material.color.utilities.DynamicScheme;
import com.google.android.material.color.utilities.Hct;
import com.google.android.material.color.utilities.TemperatureCache;
import com.google.android.material.color.utilities.TonalPalette;

import java.util.function.Function;

public final class DynamicColorFunction2 implements Function {

    public final int kind;
    public final Object argument;

    public DynamicColorFunction2(int kind, Object argument) {
        this.kind = kind;
        this.argument = argument;
    }

    @Override
    public final Object apply(Object object) {
        switch (this.kind) {
            case 0:
                return DynamicColor.ˋ((TonalPalette) this.argument, (DynamicScheme) object);
            case 1:
                return DynamicColor.ˏ((Hct) this.argument, (DynamicScheme) object);
            default:
                return TemperatureCache.ˋ((TemperatureCache) this.argument, (Hct) object);
        }
    }
}
